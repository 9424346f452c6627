package app.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lxj.xpopup.core.ImageViewerPopupView;

import java.io.File;

import viewer.ViewerImage;

/**
 * 图片加载接口
 */
public interface ImageLoader {

    /**
     * 加载图片
     * @param url       图片地址
     * @param open      图片
     * @param imageView 图片view
     */
    void loadImage(final Object url,
                   ViewerImage open,
                   ImageView imageView);

    /**
     * 获取图片文件
     * @param context context
     * @param url     图片地址
     * @return 文件
     */
    File getCacheFile(Context context,
                      final Object url);


    /**
     * 创建容纳图片的视图
     * @param position      位置
     * @param url           图片url
     * @param imgView       视图
     * @param displayHelper 图片
     * @param progress      进度条
     * @return 视图
     */
    View createView(int position,
                    final Object url,
                    ImageViewerPopupView imgView,
                    ViewerImage displayHelper,
                    ProgressBar progress);

}
