package com.jallenix.cloudmaster.model.base;

/**
 * Reply to adding a comment: the comment as saved.
 */
public class InfoAddCommentModel extends BaseModel {

    private InfoAddCommentResult msg;

    public InfoAddCommentResult getMsg() {
        return msg;
    }
}
