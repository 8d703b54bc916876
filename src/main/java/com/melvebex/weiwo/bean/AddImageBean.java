package com.melvebex.weiwo.bean;

import java.util.ArrayList;
import java.util.List;

/** 待上传/预览的图片 */
public class AddImageBean {
    /** Images of the publish screens (local and already uploaded). */
    public static List<AddImageItemBean> imageList = new ArrayList<>();
    /** Server-relative image paths for the preview gallery. */
    public static List<String> imageList2 = new ArrayList<>();
}
