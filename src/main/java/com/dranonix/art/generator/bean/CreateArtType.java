/*
 * Defines the entries of the creation menu: each CreateArtType pairs a numeric type code with a
 * localized title, a thumbnail path and a video path. getCreateArtTypeList builds the full ordered
 * list from string resources and fixed asset paths. Asset choices for some entries depend on the
 * language_key string resource, and one entry is appended only when XlStopNotifier.INS.judge()
 * returns true. Thumbnail paths are relative and resolve either to a local thumbnail file or to a
 * server URL under a tutorial folder.
 */
package com.dranonix.art.generator.bean;

import android.text.TextUtils;

import app.api.ServerConfig;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.AppDirectories;

import java.util.ArrayList;
import java.util.List;

import app.notice.XlStopNotifier;

public class CreateArtType {

    private int type;

    private String name;

    private String image;


    private List<CreateArtType> createArtTypes;

    private String videoName;

    /**
     * Type codes. getCreateArtTypeList passes the matching literal values (0, 1, 3, 6, 9, 10, 11,
     * 12, 14) instead of these names, so renumbering a constant does not change the built list.
     */
    public static final int IMAGE_TO_IMAGE_TYPE = 1;
    public static final int PIX_TO_PIX_TYPE = 3;

    public static final int CODE_ART = 4;

    public static final int MOVE_PIC_FX_TYPE = 5;
    public static final int LINEART_STUDIO = 6;
    public static final int POSTER_ONE_CLICK = 7;

    public static final int WEEK_NEW = 8;

    public static final int AI_PROFILE = 9;
    public static final int AI_QRCODE = 10;
    public static final int AI_ARTISTIC_PHOTOGRAPHY = 11;

    public static final int AI_EXPAND = 12;

    public static final int PHOTO_ENHANCER = 13;

    public static final int SDXL = 14;

    public static final int TEXT_ART_TYPE = 0;

    /**
     * Leaves image null, so getImageUrl returns an empty string and getImageLocalPath builds a
     * path ending in "tutorial/null".
     */
    public CreateArtType(int type, String name, String videoName) {
        this.type = type;
        this.name = name;
        this.videoName = videoName;
    }

    /**
     * Entries built this way keep videoName null.
     */
    public CreateArtType(int type, String name, int length, String image) {
        this.type = type;
        this.name = name;
        this.image = image;
    }

    public CreateArtType(int type, String name, String image, String videoName) {
        this.type = type;
        this.name = name;
        this.image = image;
        this.videoName = videoName;
    }

    public List<CreateArtType> getCreateArtTypes() {
        return createArtTypes;
    }

    public String getImage() {
        return image;
    }

    /**
     * Prefixes "tutorial/" before resolving. For example, image "Fun/ai_qr_code_1_1_cover.jpg"
     * becomes getThumbnailPath("tutorial/Fun/ai_qr_code_1_1_cover.jpg"). Unlike getImageUrl, it
     * does not check for an empty image.
     */
    public String getImageLocalPath() {
        return AppDirectories.getInstance().getThumbnailPath("tutorial/" + image);
    }

    public String getImageUrl() {
        // Returns "" for a null or empty image, as with the AI profile entry. Otherwise it returns
        // the API URL for "thumbnail/tutorial/" plus the image path.
        return TextUtils.isEmpty(this.image) ? "" : ServerConfig.getApiUrl("thumbnail/tutorial/" + this.image);
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getVideoName() {
        return videoName;
    }

    public static List<CreateArtType> getCreateArtTypeList() {
        // The returned list keeps insertion order: types 0, 1, 3, 12, 9, 11, 6, 10, then 14 when
        // the check below passes. That gives eight or nine entries.
        List<CreateArtType> list = new ArrayList();
        list.add(new CreateArtType(0, App.context.getString(R.string.create_type1), "Fun/home_banner_t2i_1_1.jpg", "Fun/home_banner_t2i_1_1.mp4"));
        list.add(new CreateArtType(1, App.context.getString(R.string.create_type2), "Fun/funcation_banner_iamge_to_image.webp", ""));
        // The key comes from a string resource, so it follows the app's resource locale. "zh" and
        // "zhTW" share the Chinese asset set, and any other key, including de and ko, gets the
        // English set.
        String result = App.context.getString(R.string.language_key);
        String image = "";
        String video = "";
        switch (result) {
            case "ja":
                image = "Fun/home_banner_inpaint_1_1_jp.jpg";
                video = "Fun/home_banner_inpaint_1_1_jp.mp4";
                break;
            case "zh":
            case "zhTW":
                image = "Fun/home_banner_inpaint_1_1_cn.jpg";
                video = "Fun/home_banner_inpaint_1_1_cn.mp4";
                break;
            default:
                image = "Fun/home_banner_inpaint_1_1_en.jpg";
                video = "Fun/home_banner_inpaint_1_1_en.mp4";
                break;
        }
        list.add(new CreateArtType(3, App.context.getString(R.string.create_type4), image, video));

        list.add(new CreateArtType(12, App.context.getString(R.string.create_type_ai_expand), "Fun/ai_image_extender_1_1.jpg", "Fun/ai_image_extender_1_1.mp4"));

        // The profile video uses its own grouping: de, ja, ko, zh and zhTW get the 1_1.mp4
        // variant, and all other keys get the ai1 variant. The image is passed as "", so this
        // entry has no thumbnail URL.
        result = App.context.getString(R.string.language_key);
        video = "";
        switch (result) {
            case "de":
            case "ja":
            case "ko":
            case "zh":
            case "zhTW":
                video = "Fun/aiprofile/1_1.mp4";
                break;
            default:
                video = "Fun/aiprofile/home_banner_1_1_ai1.mp4";
                break;
        }
        list.add(new CreateArtType(9, App.context.getString(R.string.create_type9), "", video));
        list.add(new CreateArtType(11, App.context.getString(R.string.create_type11), "Fun/home_banner_art_photography_1_1.jpg", "Fun/home_banner_art_photography_1_1.mp4"));
        list.add(new CreateArtType(6, App.context.getString(R.string.create_type6), "Fun/cover_funcation_banner_lineart.jpg", "Fun/funcation_banner_lineart.mp4"));
        list.add(new CreateArtType(10, App.context.getString(R.string.create_type10), "Fun/ai_qr_code_1_1_cover.jpg", "Fun/ai_qr_code_1_1.mp4"));
        // Type 14 is added only when this returns true. Its ja, zh/zhTW and default asset sets are
        // chosen the same way as for type 3.
        if (XlStopNotifier.INS.judge()) {
            image = "";
            video = "";
            result = App.context.getString(R.string.language_key);
            switch (result) {
                case "ja":
                    image = "Fun/home_banner_xl_1_1_jp.jpg";
                    video = "Fun/home_banner_xl_1_1_jp.mp4";
                    break;
                case "zh":
                case "zhTW":
                    image = "Fun/home_banner_xl_1_1_cn.jpg";
                    video = "Fun/home_banner_xl_1_1_cn.mp4";
                    break;
                default:
                    image = "Fun/home_banner_xl_1_1_en.jpg";
                    video = "Fun/home_banner_xl_1_1_en.mp4";
                    break;
            }
            list.add(new CreateArtType(14, App.context.getString(R.string.create_type_sdxl), image, video));
        }
        return list;
    }
}
