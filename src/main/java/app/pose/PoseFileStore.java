package app.pose;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.favorPose.FavorPoseCollection;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.renderModel.Pose;

import app.files.FileUtils;
import app.files.JsonUtils;
import typetoken.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Keeps pose JSON and thumbnails under files/EditPose, one file per id named "<id>.json" or
 * "<id>.png".
 */
public class PoseFileStore {

    /** pose目录 */
    private static final String poseDir =
            App.appContext.getFilesDir()
            + File.separator + "EditPose"
            + File.separator + "pose";

    /** thumb目录 */
    private static final String thumbDir=
            App.appContext.getFilesDir()
                    + File.separator + "EditPose"
                    + File.separator + "thumb";

    /** pose收藏集合文件 */
    public static final String favorCollectionPath=
            App.appContext.getFilesDir()
                    + File.separator + "EditPose"
                    + File.separator + "favorPoseCollection.json";

    /** pose收藏集合文件 (临时) */
    public static final String favorCollectionTmpPath=
            App.appContext.getFilesDir()
                    + File.separator + "EditPose"
                    + File.separator + "favorPoseCollection_tmp.json";

    /** io锁 */
    private static final Object  ioLock = new Object ();

    /**
     * 移除未收藏的 pose 和封面
     */
    public static void removeUnfavoredFiles() {

        // The collection is read here directly so that a read failure skips the cleanup instead
        // of treating every pose and thumb file as unfavored.
        final FavorPoseCollection collection;
        synchronized (ioLock) {
            try {
                collection = JsonUtils.fromJsonFile(new File(favorCollectionPath), new TypeToken<FavorPoseCollection>() {});
            } catch (IOException e) {
                return;
            }
        }

        if (collection == null) return;

        final List<File> poseFiles = FileUtils.listFilesRecursive(new File(poseDir));
        final List<File> thumbFiles = FileUtils.listFilesRecursive(new File(thumbDir));

        for (final File e : poseFiles) {
            // Every file in these directories must be named "<digits>.<ext>". Any other name makes
            // parseIdFromPath throw and stops the cleanup partway through.
            if (! collection.contains(parseIdFromPath(e.getPath()))) {
                FileUtils.deleteFile(e);
            }
        }

        for (final File e : thumbFiles) {
            if (! collection.contains(parseIdFromPath(e.getPath()))) {
                FileUtils.deleteFile(e);
            }
        }
    }

    /**
     * 保存收藏姿势文件
     * @param id pose id
     */
    public static void saveFavorPoseFiles(int id/* pose id */, long draftId/*草稿id*/) {

        final String posePath = PoseFileStore.getPosePathById(id);
        final String thumbPath = getThumbPath(id);

        // The draft directory must already hold "<id>.json" and "<id>.png" produced for this pose.
        final String generatedJsonPath = ProjectManager.getInstance().getDraftDir(draftId) + File.separator + id + ".json";
        final String generatedCoverPath = ProjectManager.getInstance().getDraftDir(draftId) + File.separator + id + ".png";

        FileUtils.copyFilePath(generatedJsonPath, posePath);
        FileUtils.copyFilePath(generatedCoverPath, thumbPath);
    }

    /**
     * 解析出 id
     * @param path 路径
     * @return id
     */
    public static int parseIdFromPath(String path) {
        // Takes the text between the last separator and the last dot, so "/a/pose/42.json" gives
        // 42. A path with no dot throws.
        final String base = path.substring(path.lastIndexOf(File.separator) + 1, path.lastIndexOf("."));
        return Integer.parseInt(base);
    }

    /**
     * 获得 pose 路径
     * @param id pose id
     * @return 路径
     */
    public static String getPosePathById(int id) {
        return poseDir
                + File.separator + id
                + ".json";
    }

    /**
     * 获得 pose 路径
     * @param pose pose
     * @return 路径
     */
    public static String getPosePath(Pose pose) {
        return pose == null ? null :
                poseDir
                        + File.separator + pose.getId()
                        + ".json";
    }

    /**
     * 获得 pose 封面路径
     * @param id pose id
     * @return png路径
     */
    public static String getThumbPath(int id) {
        // An id of -1 means no pose and yields null, but getPosePathById has no such guard.
        return id == -1 ? null : thumbDir
                + File.separator + id
                + ".png";
    }

    /**
     * 加载姿势收藏夹
     * @return 收藏夹
     */
    public static FavorPoseCollection loadFavorCollection() {
        // ioLock serializes reads and writes of the collection file, so a load never sees a
        // half-written file from saveFavorCollection.
        synchronized (ioLock) {
            try {
                return JsonUtils.fromJsonFile(new File(favorCollectionPath), new TypeToken<FavorPoseCollection>() {});
            } catch (IOException e) {
                return new FavorPoseCollection();
            }
        }

    }


    /**
     * 加载 pose
     * @param id pose id
     * @return pose
     */
    public static Pose loadPose(int id) {

        // An id of -1 means no pose. Any other id whose file cannot be read throws a
        // RuntimeException instead of returning null.
        if (id == -1)  return null;

        final String posePath = PoseFileStore.getPosePathById(id);
        try {
            return JsonUtils.fromJsonFile(new File(posePath), new TypeToken<Pose>(){});
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 保存收藏夹
     * @param collection 收藏夹
     */
    public static void saveFavorCollection(FavorPoseCollection collection) {
        if (collection == null) return;
        synchronized (ioLock) {
            try {
                String path = favorCollectionPath;
                // The collection is written to the temporary file first and then renamed over the
                // old file, so a failed write leaves the previous collection file in place.
                FileUtils.deleteFilePath(favorCollectionTmpPath);
                JsonUtils.toJsonFile(FileUtils.ensureFilePath(favorCollectionTmpPath), collection);
                if (!new File(favorCollectionTmpPath).renameTo(new File(path))) {
                    throw new IOException("rename failed: " + favorCollectionTmpPath);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 保存pose
     * @param pose pose
     */
    public static void savePose(Pose pose) {
        try {
            // A null pose gives a null path; this method does not guard against it.
            String path = PoseFileStore.getPosePath(pose);
            FileUtils.deleteFilePath(path);
            JsonUtils.toJsonFile(FileUtils.ensureFilePath(path), pose);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
