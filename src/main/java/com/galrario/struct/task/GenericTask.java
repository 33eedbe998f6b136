/*
 * Subclasses supply only _doInBackground; the AsyncTask callbacks forward to the listener on the
 * main thread, and progress passes just its first value or null. The taskName copied at
 * construction is written back before onPostExecute, so the listener sees this request's name even
 * if another request renamed it meanwhile. A cancelled task gets onCancelled instead and restores
 * nothing.
 */
package com.galrario.struct.task;

import android.os.AsyncTask;

/**
 * 在后台线程执行 _doInBackground()，并在主线程把各阶段通知给 TaskListener。
 */
@SuppressWarnings("deprecation")
public abstract class GenericTask extends AsyncTask<Void, Object, TaskResult> {

	private TaskListener mListener;
	/** 发请求时监听器上的 taskName：一个监听器同时服务几个请求时，结果回来前换回本请求的名字。 */
	private String mTaskName;

	public GenericTask(TaskListener listener) {
		mListener = listener;
		mTaskName = listener.getTaskName();
	}

	public TaskListener getListener() {
		return mListener;
	}

	/** 在后台线程中运行，返回任务结果 */
	protected abstract TaskResult _doInBackground();

	@Override
	protected TaskResult doInBackground(Void... params) {
		return _doInBackground();
	}

	@Override
	protected void onPreExecute() {
		mListener.onPreExecute(this);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		mListener.onProgressUpdate(this, values.length > 0 ? values[0] : null);
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		mListener.setTaskName(mTaskName);
		mListener.onPostExecute(this, result);
	}

	@Override
	protected void onCancelled() {
		mListener.onCancelled(this);
	}
}
