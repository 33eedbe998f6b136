package com.galrario.struct.task;

/**
 * 任务管理器，ProjectApplication.taskManager 的类型。
 * 每个请求由 HttpRequest 自己启动一个 GenericTask，目前没有需要统一管理的任务。
 */
public class TaskManager {
}
