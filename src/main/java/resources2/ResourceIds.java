package resources2;

import com.dranonix.art.generator.cn.R;

/**
 * Static resource id storage.
 */
public final class ResourceIds
{

	/**
	 * Resource id.
	 */
	public static final int resourceId;
	/**
	 * Assigned here rather than inline, so the field is not a compile-time constant and readers
	 * get its value when this class loads.
	 */
	static
	{
		resourceId = R.id.galleryGridView;
	}
}
