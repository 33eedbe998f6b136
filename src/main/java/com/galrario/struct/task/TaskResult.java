package com.galrario.struct.task;

/**
 * 任务结果：code 为 CODE_OK 时 obj 是服务器返回的内容（String），
 * 其它 code 是失败原因，由 ExceptionHanlder.handleTaskResult 提示给用户。
 */
public class TaskResult {

	/** 服务器已应答 */
	public static final int CODE_OK = 0;
	/** 没有可用的网络 */
	public static final int CODE_NO_NETWORK = 1;
	/** 连接或读取超时 */
	public static final int CODE_TIMEOUT = 2;
	/** 服务器错误（HTTP 状态不是 200） */
	public static final int CODE_SERVER_ERROR = 3;
	/** 其它网络读写错误 */
	public static final int CODE_IO_ERROR = 4;

	public int code;
	public Object obj;

	public TaskResult() {
	}

	public TaskResult(int code, Object obj) {
		this.code = code;
		this.obj = obj;
	}
}
