package app.generator.task;

/**
 * 任务出错码
 */
public enum TaskErrorCode {
    // 非法task
    ILLEGAL,
    ILLEGAL_NETWORK_ERROR,
    // 内存不足
    MEMORY_NOT_ENOUGH,
    // 任务数达到上限
    TASK_COUNT_UPPER_LIMIT,
    // 提示词为空
    PROMPT_EMPTY,
    // 提示词为非法词
    ILLEGAL_PROMPT,
    // 检测提示词非法
    ILLEGAL_TRANSLATE_PROMPT,
    // 所有的提示词都被清空
    ILLEGAL_PROMPT_CLEAR_ALL,
    // 检测图片合法性异常
    CHECK_IMAGE_ILLEGAL_ERROR,
    // 检测图片失败
    CHECK_IMAGE_ILLEGAL_FAIL,
    // 图片不合法
    ILLEGAL_IMAGE,
    // 翻译错误
    TRANSLATE_ERROR,
    /**
     * Reported when translation fails in mode 0; TRANSLATE_ERROR covers the other modes.
     */
    GPT_TRANSLATE_ERROR,
    // 下载demo图错误
    DOWNLOAD_DEMO_ERROR,
    // 下载mask图错误
    DOWNLOAD_MASK_ERROR,
    // 解码图片错误
    DECODE_IMAGE_ERROR,
    // 上传图片错误
    UPLOAD_IMAGE_ERROR,
    // 生成请求数据失败
    GENERATE_REQUEST_DATA_ERROR,
    GEN_HAT_MASK_ERROR,
    // 获取 token 错误
    ACCEPT_TOKEN_ERROR,
    // 提交任务失败
    SUBMIT_TASK_ERROR,
    // 提交任务失败: 服务器繁忙
    SUBMIT_SERVER_BUSY_ERROR,
    //提交完成
    SUBMIT_TASK_FINISH,
    // 检测服务器是否合法
    SUBMIT_SERVER_ILLEGAL,
    SUBMIT_SERVER_TIMESTAME_ERROR,
    // 网络连接错误
    SUBMIT_SERVER_NETWORK_ERROR,
    // 下载其他资源错误
    DOWNLOAD_OTHER_RES_ERROR,
    //绑定vip 超时：
    SUBMIT_SERVER_BIND_VIP_ERROR_OUT_TIM,
    //绑定vip vip null：
    SUBMIT_SERVER_BIND_VIP_NUL,
    //绑定vip vip not exist：
    SUBMIT_SERVER_BIND_VIP_NOT_EXIST,
    //绑定vip 异常：
    SUBMIT_SERVER_BIND_VIP_API,
    //绑定vip 提交任务前绑定vip:
    SUBMIT_SERVER_BIND_VIP_SUBMIT_TASK,
    //绑定vip 非法订单:
    SUBMIT_SERVER_BIND_VIP_ILLEGAL,
    //绑定vip 过期:
    SUBMIT_SERVER_BIND_VIP_OVERDUE,

    /**
     * Submit status signals; the submit tasks send ON_SUBMIT_TASK_ERROR together with
     * SUBMIT_TASK_ERROR or after handleResponseError.
     */
    ON_SUBMIT_TASK,
    /**
     * The submit tasks always send this one after a failed or null server reply, except
     * P2PSubmitTask on a null reply.
     */
    ON_SUBMIT_TASK_ERROR,

    /*免费渠道没有广告*/
    NO_AD_FOR_FREE_CHANNEL,

    /*加载免费渠道的广告没加载到*/
    LOAD_AD_FAIL_FOR_FREE_CHANNEL,

    /*提交comfyUI任务失败，服务器繁忙*/
    SUBMIT_COMFYUI_TASK_SERVER_BUSY,

    /*没有人脸*/
    NO_FACE,

    /*没有so模型*/
    NO_SO_MODEL,

    /*AI 头发*/
    AI_HAIR_ERROR_CODE_NO_FACE,
    AI_HAIR_ERROR_CODE_MULTI_FACE,
    AI_HAIR_ERROR_CODE_TINY_FACE,
    AI_HAIR_ERROR_CODE_NO_HAIR,
    /**
     * 检测不到人*/
    NO_HUMAN,



}
