package unnamed;

import annotations.Nullable;

/**
 * The locator of a file's images: the texture source they are loaded through, and the locator's data as
 * stored.
 */
public class ImageNode extends RawDataPayload
{
	protected @Nullable TextureSource textureSource;

	public ImageNode(@Nullable TextureSource textureSource)
	{
		super(NodeType2.LOCATOR, null);
		this.textureSource = textureSource;
	}

	protected ImageNode(ImageNode node)
	{
		super(node);
		this.textureSource = node.textureSource;
	}

	@Override
	public ImageNode copy()
	{
		return new ImageNode(this);
	}

	public @Nullable TextureSource getTextureSource()
	{
		return this.textureSource;
	}

	/** The station whose images the locator finds; null without a texture source. */
	public @Nullable Candidate2 getCandidate()
	{
		return this.textureSource == null ? null : this.textureSource.getConfig();
	}

	@Override
	public @Nullable Alignment2 getStore()
	{
		return this.textureSource;
	}
}
