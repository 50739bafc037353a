package com.ralterel;

import androidx.annotation.NonNull;

public class BeautyNativeApi {
    /**
     * Stays false if either library failed to load. Check it first, since native calls without the
     * library throw UnsatisfiedLinkError.
     */
    public static boolean libraryLoaded = false;

    static {
        try {
            System.loadLibrary("OpenCL");
            // Loaded only after OpenCL succeeds. An OpenCL failure skips this load.
            System.loadLibrary("mnn_beauty_api");
            libraryLoaded = true;
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
    public long modelHandle = 0L;

    /**
     * 创建模型
     * @param bMali 是否跑在mali
     * @param models 模型数据
     * @param input_cl_path opencl内核路径
     * @param num_thread 线程数
     * @return 是否创建成功
     */
    public native boolean preloadModelInner(boolean bMali, byte[] models, String input_cl_path, int num_thread);

    /**
     * 初始化模型
     * @param model_data 模型数据
     * @param input_cl_path opencl内核路径
     * @param num_thread 线程数
     * @return 模型句柄
     */
    public native long initModelInner(byte[] model_data, @NonNull String input_cl_path, int num_thread);

    /**
     * 进行预测
     * @param model 模型句柄
     * @param input_rgb_path 输入rgb文件路径
     * @param output_rgb_path 输出rgb文件路径
     * @return 是否成功
     */
    public native boolean predictInner(long model, String input_rgb_path, String output_rgb_path);

    /**
     * 进行预测
     * @param model 模型句柄
     * @param input_rgb 输入rgb信息
     * @return 输出rgb信息
     */
    public native byte[] predictFromBufferInner(long model, byte[] input_rgb);

    /**
     * 判断是否拥有GPU缓存
     * @param cl_path CL所在目录
     * @param cl_md5 CL的md5
     * @param op_number 操作数量
     * @return 是否拥有
     */
    private native boolean hasGpuCache(@NonNull String cl_path, @NonNull String cl_md5, int op_number);

    /**
     * 释放模型
     * @param model 模型句柄
     * @return 是否成功
     */
    public native boolean releaseModelInner(long model);



}
