package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 接口返回的公共部分：是否成功、错误码、提示信息。各个*Wrapper在此基础上加上自己的数据
 */
public class EntityWrapper implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    /**
     * 0 when the call succeeded.
     */
    private int error_code;

    private String message;

    /**
     * Id of the comment just posted, in the answers of the comment calls.
     */
    public int comment_id;

    public boolean isSuccess() {
        return success;
    }

    public int getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }
}
