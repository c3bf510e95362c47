package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import app.image.AbstractCache;
import app.image.Condition;
import app.image.FileKind;
import app.image.ImageRequest;

import geometry.GridPoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.commons.io.FilenameUtils;

public class IconLoader3
{
	private static final String strings[];
	static
	{
		final String[] decoded=new String[33];
		final int count=unpack("", 4, 27, decoded, 0);
		unpack("", '"', 46, decoded, count);
		strings=decoded;
	}
	private static String[] sizeSuffixes=new String[]{strings[0] , strings[7] , strings[9] , strings[23] , strings[19]};
	public final static List<Path> loadedPaths=new ArrayList<>();
	public final static String appName=strings[14];
	public final static String defaultName=strings[6];
	public final static String fileSuffix=strings[1];
	public final static String appKey=strings[4];
	public final static String iconKey=strings[30];
	private IconLoader3(){throw new IllegalStateException(strings[16]);}

	/**
	 * Reads length-prefixed parts of {@code packed} into {@code out}, starting at index {@code count}, unmasking each one with {@code key}.
	 * @return the next free index in {@code out}
	 */
	private static int unpack(String packed, int firstLength, int key, String[] out, int count){
		int length=firstLength;
		int pos=-1;
		while(true){
			pos++;
			out[count++]=unmask(packed.substring(pos, pos+length), key);
			pos+=length;
			if(pos>=packed.length()){return count;}
			length=packed.charAt(pos);
		}
	}
	private static String unmask(String part, int key){
		final char[] chars=part.toCharArray();
		for(int i=0;i<chars.length;i++){
			final int mask;
			switch(i%7){
				case 0: mask=126; break;
				case 1: mask=113; break;
				case 2: mask=77; break;
				case 3: mask=84; break;
				case 4: mask=91; break;
				case 5: mask=81; break;
				default: mask=8; break;
			}
			chars[i]=(char)(chars[i]^(key^mask));
		}
		return new String(chars).intern();
	}

	/**
	 * Tests whether the resource behind the URL can be opened, falling back to checking for a file at the URL's path.
	 *
	 * @param url the resource to test
	 *
	 * @return true if the resource can be opened or the file associated with the argument exists
	 */
	public static boolean fileExists(URL url){
		if(url==null){return false;}
		try{
			try(InputStream in=url.openStream()){
				if(in!=null){return true;}
			}
		}catch(IOException ioe){/*ignored*/}
		return (new File(url.getFile())).exists();
	}
	/**
	 * Tries each size suffix in turn and returns the first icon whose resource exists. If none exists, a fallback icon is loaded and a warning is logged.
	 * @param subDir The directory of icons to look in.
	 * @param filename The core filename, without size suffix.
	 * @param size The dimensions of the icon.
	 * @param col The tint for the icon, may be null.
	 * @param suffix Appended to the filename before the size suffix, may be null.
	 * @return The loaded icon, or the fallback icon.
	 */
	@Nullable
	public static ImageIcon loadIcon(Path subDir, String filename, int size, Color col, String suffix)
	{
		URL url=null;
		for(int i=Environment.SVGIconDisplay.isEnabled()?0:1;i<sizeSuffixes.length;i++){
			if(i>0&&suffix!=null){
				url=ResourceLocator2.getPathResourceUrl(subDir.resolve(filename+suffix+sizeSuffixes[i]));
			}else if(strings[25].equals(suffix)){
				url=ResourceLocator2.getPathResourceUrl(subDir.resolve(filename+suffix+sizeSuffixes[i]));
			}else{
				url=ResourceLocator2.getPathResourceUrl(subDir.resolve(filename+sizeSuffixes[i]));
			}
			if(i!=0){loadedPaths.add(subDir.resolve(filename+sizeSuffixes[i]));}
			if(fileExists(url)){
				ImageIcon out=((sizeSuffixes[i].equalsIgnoreCase(strings[5]))?IconLoader.loadIcon(url,size,col):TextRenderer.loadIcon(url,size));
				out.setDescription(url.toString());
				return out;
			}
		}
		final ImageIcon out=IconLoader.loadIcon(ResourceLocator2.getBaseResource(strings[27]),size,col);
		Log.Log.warn(strings[2]+subDir+filename+suffix+sizeSuffixes[1]+strings[12]);
		return out;
	}
	/**
	 * Loads the icon named by the given path at the specified size.
	 * @param path The pathname for the icon.
	 * @param size The dimensions of the image to display. Note: all square.
	 * @return The loaded icon, or null if the path is null
	 */
	@Nullable
	public static ImageIcon loadIcon(@Nullable final Path path, final int size){
		if(path==null){return null;}
		return loadIcon(path.getParent().toString(),path.getFileName().toString(),size);
	}
	public static ImageIcon loadIcon(@NotNull final String path, final int size){return loadIcon(FilenameUtils.getPath(path),FilenameUtils.getName(path),size);}
	/**
	 * Given a directory path and a filename, strips a recognised colour ending from the base name, picks the matching tint and loads the icon.
	 * @param subDir The subdirectory; if empty, it is taken from {@code filename}.
	 * @param filename The filename of the icon.
	 * @param size The size (dimensions) of the image to load
	 * @return The loaded icon, or the fallback icon if the requested one could not be loaded.
	 */
	@Nullable
	public static ImageIcon loadIcon(@NotNull String subDir, @Nullable String filename, final int size){
		Color col=null;
		String suffix="";
		if(subDir.isEmpty()&&filename!=null){
			subDir=FilenameUtils.getPath(filename);
			filename=FilenameUtils.getName(filename);
		}
		if(filename!=null){
			filename=FilenameUtils.getBaseName(filename);
			if(filename.endsWith(strings[29])){
				filename=filename.replace(strings[29], "");
				col=new Color(35,170,255);
				suffix=strings[29];
			}else if(filename.endsWith(strings[17])){
				filename=filename.replace(strings[8], "");
				col=new Color(255,162,33);
				suffix=strings[8];
			}else if(filename.endsWith(strings[13])){
				filename=filename.replace(strings[24], "");
				col=new Color(35,170,255);
				suffix=strings[24];
			}
		}
		return loadIcon(Paths.get(subDir),filename,size,col,suffix);
	}
	/**
	 * Loads the icon named by the file part of the URL.
	 */
	public static ImageIcon loadIcon(String subDir, URL url, int size){return loadIcon(subDir, url.getFile(), size);}
	public static List<Path> getLoadedPaths(){return loadedPaths;}
	
	/**
	 * Writes every recorded icon path to the given file, one per line.
	 */
	public static void writePathList(Path path)
	{
		Environment.prepare(path);
		try{
			path.toFile().createNewFile();
			try(PrintWriter pw=new PrintWriter(path.toFile())){
				for(Path filePath:loadedPaths){pw.println(filePath);}
			}catch(final FileNotFoundException e)
			{
				Log.Log.error(e);
				return;
			}
		}catch(final IOException ioe)
		{
			Log.Log.error(ioe);
			return;
		}
	}
	
	/**
	 * Given an ImageIcon and a String of characters denoting which badges to draw, return a new ImageIcon with the badges drawn
	 * on top of a copy of the referenced image. Does not alter the original ImageIcon.
	 */
	public static ImageIcon withBadges(ImageIcon input, String badges){
		final BufferedImage img=drawBadges(badges, (BufferedImage) input.getImage());
		return new ImageIcon(img);
	}
	
	/**
	 * Given  a String of characters denoting which badges to draw, and a BufferedImage, return a new image with the badges drawn
	 * on top of a copy of the referenced image. Does not alter the original image.
	 */
	public static BufferedImage drawBadges(String badges, BufferedImage out)
	{
		//create an image that supports transparent pixels
		final BufferedImage temp=new BufferedImage(out.getWidth(), out.getHeight(), BufferedImage.TYPE_INT_ARGB);
		
		final Graphics2D g2d=temp.createGraphics();
		//draw the specified image on top of the transparent image
		g2d.drawImage(out, 0, 0, null);
		//draw the other images now
		if(badges.contains(strings[10]))
		{
			g2d.drawImage(ImageLoader.renderUrl(ResourceLocator2.getBaseResource(strings[31]),16), 0, 0, null);
		}
		if(badges.contains(strings[32]))
		{
			g2d.drawImage(ImageLoader.renderUrl(ResourceLocator2.getBaseResource(strings[3]),16),0,0,null);
		}
		if(badges.contains(strings[22]))
		{
			g2d.drawImage(ImageLoader.renderUrl(ResourceLocator2.getBaseResource(strings[18]), 16), 0, 0, null);
		}
		if(badges.contains(strings[21]))
		{
			g2d.drawImage(ImageLoader.renderUrl(ResourceLocator2.getBaseResource(strings[11]), 16), 0, 0, null);
		}
		if(badges.contains(strings[26]))
		{
			try{
				GridPoint logoSize=new GridPoint(170,170);
				ImageRequest logoRequest=ImageRequest.ofKey(FileKind.APP_PACKAGE,Paths.get(strings[15]));
				g2d.drawImage(ImageOps.scale(AbstractCache.imageCache.get(logoRequest).when(Condition.always()).getSourceImage(),logoSize.x,logoSize.y),
						(out.getWidth()-logoSize.x)/2+5,
						(out.getHeight()-logoSize.y)/2+40,
						null);
			}catch(IOException ioe)
			{
				Log.Log.error(strings[20]);
				Log.Log.error(Log.describe(ioe));
			}
		}
		
		//clean up
		g2d.dispose();
		return temp;
	}

	public static ImageIcon loadScaledIcon(String pathString, final int size){
		final BufferedImage img=loadImage(pathString);
		if(img==null){
			Log.Log.error(strings[28]+pathString);
			return null;
		}
		final Image image=(new ImageIcon(img)).getImage();
	
		final Image scaled=image.getScaledInstance((int)size,(int)size,Image.SCALE_SMOOTH);
		return new ImageIcon(scaled);
	}
	@Deprecated
	public static BufferedImage loadImage(String pathString){return loadImage(Paths.get(pathString));}

	public static BufferedImage loadImage(Path path)
	{
		return AbstractCache.imageCache.get(ImageRequest.ofKey(FileKind.APP_PACKAGE,path)).when(Condition.always()).getImage();
	}
	
}
