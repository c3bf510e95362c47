/*
 * Converts between OpenCV Mat objects and both 4 x 4 transforms and AWT BufferedImages, all
 * through static methods. The transform copies walk the matrix column by column through getColumn
 * or setColumn and a four-element buffer, in double precision for Transform and float for
 * Transform2. For images, imageToCvType picks a matching CvType, createMatFor allocates the Mat,
 * and imageToMat repacks the pixel array so four-channel Mats hold blue, green, red, alpha bytes;
 * matToImage reverses this through matToImageType. Unsupported types are logged with prefixes from
 * the messages array, which the static initializer fills when the class loads.
 */
package app.convert;

import java.awt.image.BufferedImage;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

import geometry.Transform;
import geometry.Transform2;
import unnamed.ColorChannel;
import unnamed.ImageOps;
import unnamed.Log;

public class MatConverter {
	
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private MatConverter() {
		
	}
	
	/**
	 * Create a 4 x 4 Mat with the elements of a transformation matrix.
	 * 
	 * @param transform the transformation to copy
	 * @return Mat object containing the elements of the transformation matrix
	 */
	public static Mat toMat(Transform transform) {
		// Double-precision single-channel storage matches the double columns that copyToMat
		// writes.
		Mat result = new Mat(4, 4, CvType.CV_64FC1);		
		MatConverter.copyToMat(transform, result);
		return result;
	}
	
	
	/**
	 * Create a 4 x 4 Mat with the elements of a transformation matrix.
	 * 
	 * @param transform the transformation to copy
	 * @return Mat object containing the elements of the transformation matrix
	 */
	public static Mat toMatFloat(Transform2 transform) {
		// Single-precision storage matches the float columns that copyToMatFloat writes.
		Mat result = new Mat(4, 4, CvType.CV_32FC1);		
		MatConverter.copyToMatFloat(transform, result);
		return result;
	}
	
	
	public static Transform fromMat(Mat matrix) {
		Transform result = new Transform();
		MatConverter.copyFromMat(matrix, result);
		return result;
	}
	
	
	public static Transform2 fromMatFloat(Mat matrix) {
		Transform2 result = new Transform2();
		MatConverter.copyFromMatFloat(matrix, result);
		return result;
	}
	
	
	public static void copyToMat(Transform inputTransform, Mat targetMatrix) {
		double[] buffer = new double[4];
		// Clamping to the Mat size lets a smaller Mat receive only its top-left part: a Mat of 3
		// rows and 2 columns gets columns 0 and 1, rows 0 to 2.
		for (int c = 0; c < Math.min(4, targetMatrix.width()); c++) {
			inputTransform.getColumn(c, buffer);
			for (int r = 0; r < Math.min(4, targetMatrix.height()); r++) {
				targetMatrix.put(r, c, buffer[r]);
			}
		}
	}
	
	
	public static void copyToMatFloat(Transform2 inputTransform, Mat targetMatrix) {
		float[] buffer = new float[4];
		for (int c = 0; c < Math.min(4, targetMatrix.width()); c++) {
			inputTransform.getColumn(c, buffer);
			for (int r = 0; r < Math.min(4, targetMatrix.height()); r++) {
				targetMatrix.put(r, c, buffer[r]);
			}
		}
	}
	
	
	public static void copyFromMat(Mat inputMatrix, Transform targetTransform) {
		// The buffer is reused for every column, so slots at or past the Mat height keep the zero
		// from allocation; with a 3 x 3 Mat, element 3 of each column passed to setColumn is 0.
		double[] buffer = new double[4];
		for (int c = 0; c < Math.min(4, inputMatrix.width()); c++) {
			for (int r = 0; r < Math.min(4, inputMatrix.height()); r++) {
				// Only channel 0 of each element is read.
				buffer[r] = inputMatrix.get(r, c)[0];
			}
			targetTransform.setColumn(c, buffer);
		}
	}
	
	
	public static void copyFromMatFloat(Mat inputMatrix, Transform2 targetTransform) {
		float[] buffer = new float[4];
		for (int c = 0; c < Math.min(4, inputMatrix.width()); c++) {
			for (int r = 0; r < Math.min(4, inputMatrix.height()); r++) {
				// Mat.get returns doubles, so each value is narrowed to float here.
				buffer[r] = (float) inputMatrix.get(r, c)[0];
			}
			targetTransform.setColumn(c, buffer);
		}
	}
	
	
	public static Mat imageToMat(BufferedImage image) {
		Mat result = MatConverter.createMatFor(image);
		// For a 3-column, 2-row ARGB image this is 6 pixels times 4 channels, 24 bytes, so the
		// loops below visit i = 0, 4, ..., 20 and read source pixel i / 4.
		int numBytes = (int) (result.channels() * result.total());
		Object ip = ImageOps.getDataArray(image);

		switch (image.getType()) {
			case BufferedImage.TYPE_3BYTE_BGR:
			case BufferedImage.TYPE_BYTE_GRAY: {
				// These raster layouts already match CV_8UC3 and CV_8UC1, so the bytes are copied
				// as they are.
				result.put(0, 0, (byte[]) ip);
				break;
			}
			case BufferedImage.TYPE_INT_BGR: {
				byte[] buffer = new byte[numBytes];
				for (int i = 0; i < numBytes; i += 4) {
					buffer[i + 0] = (byte) ImageOps.getShiftedByte(((int[]) ip)[i / 4], 16);
					buffer[i + 1] = (byte) ImageOps.getShiftedByte(((int[]) ip)[i / 4], 8);
					buffer[i + 2] = (byte) ImageOps.getShiftedByte(((int[]) ip)[i / 4], 0);
					// The source has no alpha, so every pixel is made opaque.
					buffer[i + 3] = (byte) 0xff;
				}
				result.put(0, 0, buffer);
				break;
			}
			case BufferedImage.TYPE_INT_ARGB: {
				byte[] buffer = new byte[numBytes];
				for (int i = 0; i < numBytes; i += 4) {
					// Blue is written first, giving the same BGRA order as the other four-channel
					// branches, which matToImage reads back.
					buffer[i + 0] = (byte) ImageOps.getChannel(((int[]) ip)[i / 4], ColorChannel.BLUE);
					buffer[i + 1] = (byte) ImageOps.getChannel(((int[]) ip)[i / 4], ColorChannel.GREEN);
					buffer[i + 2] = (byte) ImageOps.getChannel(((int[]) ip)[i / 4], ColorChannel.RED);
					buffer[i + 3] = (byte) ImageOps.getChannel(((int[]) ip)[i / 4], ColorChannel.ALPHA);
				}
				result.put(0, 0, buffer);
				break;
			}
			case BufferedImage.TYPE_INT_ARGB_PRE: {
				byte[] buffer = new byte[numBytes];
				for (int i = 0; i < numBytes; i += 4) {
					// Premultiplied components are copied as stored, without dividing by alpha.
					buffer[i + 0] = (byte) ImageOps.getChannel(((int[]) ip)[i / 4], ColorChannel.BLUE);
					buffer[i + 1] = (byte) ImageOps.getChannel(((int[]) ip)[i / 4], ColorChannel.GREEN);
					buffer[i + 2] = (byte) ImageOps.getChannel(((int[]) ip)[i / 4], ColorChannel.RED);
					buffer[i + 3] = (byte) ImageOps.getChannel(((int[]) ip)[i / 4], ColorChannel.ALPHA);
				}
				result.put(0, 0, buffer);
				break;
			}
			case BufferedImage.TYPE_INT_RGB: {
				byte[] buffer = new byte[numBytes];
				for (int i = 0; i < numBytes; i += 4) {
					// The shifts run opposite to the TYPE_INT_BGR branch because the two int
					// layouts keep red and blue at swapped bit positions.
					buffer[i + 0] = (byte) ImageOps.getShiftedByte(((int[]) ip)[i / 4], 0);
					buffer[i + 1] = (byte) ImageOps.getShiftedByte(((int[]) ip)[i / 4], 8);
					buffer[i + 2] = (byte) ImageOps.getShiftedByte(((int[]) ip)[i / 4], 16);
					buffer[i + 3] = (byte) 0xff;
				}
				result.put(0, 0, buffer);
				break;
			}
			case BufferedImage.TYPE_4BYTE_ABGR:
			case BufferedImage.TYPE_4BYTE_ABGR_PRE: {
				// reorder ABGR bytes into BGRA
				byte[] buffer = new byte[numBytes];
				byte[] source = (byte[]) ip;
				for (int i = 0; i < numBytes; i += 4) {
					// Source byte 0 is alpha, so it moves to slot 3 and bytes 1 to 3 shift down
					// one place.
					buffer[i + 0] = source[i + 1];
					buffer[i + 1] = source[i + 2];
					buffer[i + 2] = source[i + 3];
					buffer[i + 3] = source[i + 0];
				}
				result.put(0, 0, buffer);
				break;
			}
			default: {
				// Also reached for TYPE_USHORT_GRAY, which imageToCvType maps to CV_16UC1 but
				// which has no copy branch here.
				throw new UnsupportedOperationException();
			}
		}

		return result;
	}
	
	
	public static BufferedImage matToImage(Mat mat) {
		int type = MatConverter.matToImageType(mat);
		// -1 marks a Mat type with no image counterpart; matToImageType has already logged it.
		if (type == -1) {
			return null;
		}

		BufferedImage result = new BufferedImage(mat.width(), mat.height(), type);
		Object ip = ImageOps.getDataArray(result);
		// Among the types matToImageType returns, only TYPE_USHORT_GRAY has a short array, and its
		// 16-bit samples are copied straight from the CV_16UC1 Mat.
		if (ip instanceof short[]) {
			mat.get(0, 0, (short[]) ip);
			return result;
		}

		int numbytes = (int) (mat.total() * mat.channels());
		byte buffer[] = new byte[numbytes];
		mat.get(0, 0, buffer);

		if (ip instanceof byte[]) {
			// TYPE_3BYTE_BGR and TYPE_BYTE_GRAY rasters share the Mat byte order, so a plain copy
			// is enough.
			System.arraycopy(buffer, 0, ip, 0, buffer.length);
			return result;
		} else if (ip instanceof int[]) {
			if (mat.channels() == 3) {
				for (int i = 0; i < numbytes; i += 3) {
					((int[]) ip)[i
							/ 3] = ImageOps.packArgb(255, buffer[i + 2], buffer[i + 1], buffer[i
																						  + 0]);
				}
			} else if (mat.channels() == 4) {
				// Each pixel's bytes are read as blue, green, red, alpha and packed into one int,
				// reversing the BGRA layout imageToMat writes.
				for (int i = 0; i < numbytes; i += 4) {
					((int[]) ip)[i / 4] = ImageOps.packArgb(buffer[i + 3], buffer[i + 2],
										  buffer[i + 1], buffer[i + 0]);
				}
			}else{
				// Any other channel count yields null after logging.
				Log.logger.error(messages[0] + mat.channels());
				return null;
			}
			
		}
		
		else
		{
			Log.logger.error(messages[3] + mat.type());
			return result;
		}
	
		return result;
	}
	
	
	public static int matToImageType(Mat source) {
		int type = -1;
		// Only four Mat types are mapped; a four-channel Mat becomes TYPE_INT_ARGB, so matToImage
		// must pack its bytes into ints.
		if (source.type() == CvType.CV_8UC4) {
			type = BufferedImage.TYPE_INT_ARGB;
		} else if (source.type() == CvType.CV_8UC3) {
			type = BufferedImage.TYPE_3BYTE_BGR;
		} else if (source.type() == CvType.CV_8UC1) {
			type = BufferedImage.TYPE_BYTE_GRAY;
		} else if (source.type() == CvType.CV_16UC1) {
			type = BufferedImage.TYPE_USHORT_GRAY;
		} else {
			Log.logger.error(messages[2] + source.type());
		}
		return type;
	}
	
	
	public static int imageToCvType(BufferedImage input) {
		int type = -1;
		// Every packed-int and four-byte image type maps to CV_8UC4, even TYPE_INT_RGB and
		// TYPE_INT_BGR without alpha, because imageToMat adds an opaque fourth byte for them.
		switch (input.getType()) {
			case BufferedImage.TYPE_INT_RGB: {
				type = CvType.CV_8UC4;
				break;
			}
			
			case BufferedImage.TYPE_INT_ARGB: {
				type = CvType.CV_8UC4;
				
				break;
			}
			
			case BufferedImage.TYPE_INT_ARGB_PRE: {
				type = CvType.CV_8UC4;
				break;
			}
			
			case BufferedImage.TYPE_INT_BGR: {
				type = CvType.CV_8UC4;
				break;
			}
			
			case BufferedImage.TYPE_4BYTE_ABGR:
			case BufferedImage.TYPE_4BYTE_ABGR_PRE: {
				type = CvType.CV_8UC4;
				break;
			}
			
			case BufferedImage.TYPE_3BYTE_BGR: {
				type = CvType.CV_8UC3;
				break;
			}
			
			case BufferedImage.TYPE_BYTE_GRAY: {
				type = CvType.CV_8UC1;
				break;
			}
			
			case BufferedImage.TYPE_USHORT_GRAY: {
				type = CvType.CV_16UC1;
				break;
			}
			
			default: {
				// Unknown image types leave the result at -1.
				Log.logger.error(messages[1] + input.getType());
				break;
			}
		}
		return type;
	}
	
	
	public static Mat createMatFor(BufferedImage image) {
		int cvType = MatConverter.imageToCvType(image);
		// Mat takes rows before columns, so height comes before width.
		return new Mat(image.getHeight(), image.getWidth(), cvType);
	}
	
	
	/**
	 * Requires a 4 x 4 CV_64FC1 Mat and compares each element with exact equality, so values that
	 * differ only by rounding count as different.
	 */
	public static boolean matchesMatrix(Mat inputMatrix, Transform transform) {		
		if (inputMatrix.size(0) != 4) {
			return false;
		}
		if (inputMatrix.size(1) != 4) {
			return false;
		}
		if (inputMatrix.type() != CvType.CV_64FC1) {
			return false;
		}
		
		double[] buffer = new double[4];
		double[] value = new double[1];
		for (int c = 0; c < 4; c++) {
			transform.getColumn(c, buffer);
			for (int r = 0; r < 4; r++) {
				inputMatrix.get(r, c, value);
				if (value[0] != buffer[r]) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	
	public static boolean sameContent(Mat mat1, Mat mat2) {		
		if (mat1.size(0) != mat2.size(0)) {
			return false;
		}
		if (mat1.size(1) != mat2.size(1)) {
			return false;
		}
		if (mat1.type() != mat2.type()) {
			return false;
		}
		
		double[] buffer1 = new double[1];
		double[] buffer2 = new double[1];
		// Elements are compared at row and column indices 0 to 3, each read as a double from
		// channel 0.
		for (int c = 0; c < 4; c++) {
			for (int r = 0; r < 4; r++) {
				mat1.get(r, c, buffer1);
				mat2.get(r, c, buffer2);
				if (buffer1[0] != buffer2[0]) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	// Encoded log messages, decoded once when the class is loaded.
	static private final String[] messages;
    static {
        // Receives the decoded messages in order, indexed by count.
        final String[] decoded=new String[4];
        int count=0;
        String data="";
        int dataLength="".length();
        // partLength is the length of the current chunk; after each chunk, the next character of
        // data gives the following chunk length.
        char partLength=37;
        int mask=69;
        int position=-1;
        while(true){
            position++;
            char[] part=data.substring(position, position+partLength).toCharArray();
            for(int j = 0;j<part.length;j++) {
                int key;
                // Each character is XORed with the mask combined with one of seven keys chosen by
                // its position within the chunk.
                switch(j%7){
                     case 0:key=0xb;break;
                     case 1:key=0x7b;break;
                     case 2:key=0x38;break;
                     case 3:key=0x46;break;
                     case 4:key=0x4b;break;
                     case 5:key=0x59;break;
                    default:key=0x4d;break;
                }
                part[j] ^= mask^key;
            }
            // Interning lets equal decoded strings share one instance.
            decoded[count++]=new String(part).intern();
            position+=partLength;
            // Once the first block, marked by mask 69, runs out, decoding restarts on a second
            // block with mask 86 and a first chunk length of 24; after that block the loop ends.
            if(position<dataLength){
                partLength=data.charAt(position);
            }else if(mask==69){
                // the remaining entries come from a second block with its own mask
                data="";
                dataLength="".length();
                partLength=24;
                position=-1;
                mask=86;
            }else{
                break;
            }
        }
        // Assigned once here, after all chunks are decoded.
        messages=decoded;
    }

}
