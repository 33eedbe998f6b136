/*
 * Receives a GenericTask's callbacks and holds one taskName shared by every task built on it.
 * GenericTask copies that name at construction and writes it back before onPostExecute.
 */
package com.galrario.struct.task;

/**
 * 任务回调：GenericTask 在主线程里依次调用这些方法。
 * taskName 由调用者在发请求前设置，回调里据此区分是哪一个请求的结果。
 */
public abstract class TaskListener {

	private String taskName;

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskName() {
		return taskName;
	}

	public abstract String getName();

	public abstract void onPreExecute(GenericTask task);

	public abstract void onProgressUpdate(GenericTask task, Object param);

	public abstract void onPostExecute(GenericTask task, TaskResult result);

	public abstract void onCancelled(GenericTask task);
}
