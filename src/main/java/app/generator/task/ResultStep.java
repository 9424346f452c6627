/*
 * Reports ON_SUBMIT_TASK first. For TaskData it then copies the micro-draw preview and the hires
 * image into the task's draft directory under timestamped names and points the inputs at the
 * copies. A failed copy leaves the original path in place. Every data type is forwarded.
 */
package app.generator.task;

import app.files.FileUtils;

import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.repository.taskData.HiresInput;
import com.dranonix.art.generator.repository.taskData.MicroDrawInput;
import com.dranonix.art.generator.repository.taskData.TaskData;

import java.io.File;

public class ResultStep<T> extends BaseTaskHandler<T> {

    @Override
    public void accept(T data) {
        notifyStatus(TaskErrorCode.ON_SUBMIT_TASK);
        if (data instanceof TaskData) {
            TaskData taskData = (TaskData) data;
            // 细绘
            prepareMicroImage(taskData);
            // 高清
            prepareHiresImage(taskData);
        }

        forwardToNext(data);
    }

    /**
     * 高清：把所选图片复制到草稿目录
     *
     * @param taskData
     */
    private void prepareHiresImage(TaskData taskData) {
        // The hires input must not be null for TaskData, since it is used here without a check.
        HiresInput hiresDrawInput = taskData.getHiresDrawInput();
        String tempImagePath = hiresDrawInput.getImagePath();
        // For draft directory D this builds D/hiresSrcProjectResultImage_<millis>.png; the
        // timestamp keeps repeated submits from overwriting each other.
        String desPath = ProjectManager.getInstance().getDraftDir(taskData.getAiDraftId()) + File.separator + "hiresSrcProjectResultImage" + "_" + System.currentTimeMillis() + ".png";
        boolean isSuccess = FileUtils.copyFilePath(tempImagePath, desPath);
        if (isSuccess) {
            hiresDrawInput.setImagePath(desPath);
        }
    }

    /**
     * 细绘：把预览图复制到草稿目录
     *
     * @param taskData
     */
    private void prepareMicroImage(TaskData taskData) {
        MicroDrawInput microDrawInput = taskData.getMicroDrawInput();
        // A missing micro-draw input is skipped, so tasks without one still reach the hires step
        // and forwarding.
        if (microDrawInput == null) {
            return;
        }
        String microPreImagePath = microDrawInput.getMicroPreImagePath();
        String desPath = ProjectManager.getInstance().getDraftDir(taskData.getAiDraftId()) + File.separator + "microSrcProjectResultImage" + "_" + System.currentTimeMillis() + ".png";
        boolean isSuccess = FileUtils.copyFilePath(microPreImagePath, desPath);
        if (isSuccess) {
            microDrawInput.setMicroPreImagePath(desPath);
        }
    }
}
