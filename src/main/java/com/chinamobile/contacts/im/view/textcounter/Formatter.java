package com.chinamobile.contacts.im.view.textcounter;

/**
 * TextCounter文本格式化接口
 * 
 */
public interface Formatter {
    
    /**
     * 格式化文本
     * 
     * @param source
     *            数值前面的文本
     * @param endTag
     *            结束语
     * @param input
     *            数量
     * @return 格式化后的文本
     */
    String format(String source, String endTag, float input);
}
