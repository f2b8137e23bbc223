/*
 * Response with a return code and the about-page content; this class exposes only a setter for
 * code, while content has both.
 */
package com.syvafen.qingningfm.logic.model.response;

/**
 * @ClassName: AboutResp
 * @Description: 关于回复
 */
public class AboutResp extends CommonResp {
    /**
     * 返回码
     */
    private String code;
    /**
     * 关于内容
     */
    private String content;

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
