/*
 * Declares what a question compose screen shows and supplies. Setters cover recipient, images,
 * text, recording length, position and tag, and getters return the typed content and position. It
 * also declares photo file lists, one with forced compression, plus dialogs, toasts, navigation,
 * and success or failure signals.
 */
package com.drabevik.quavolia.mvp.iview;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface IQuestionView {
    void setToName(String to_name);

    void setImages(List<String> images);

    void setContent(String content);

    void setRecord(int record_time);

    void setPosition(String position);

    void setTag(String tag);

    void setSendBtnEnable(boolean is_avaliable);

    String getContent();

    String getPostion();

    void showVoicePopUpWindow(String path, int time);

    void showBitmapToLargeDialog();

    void showToast(String msg);

    void goToChooseTagActivity(int is_discuss, int left_chance);

    void goBack();

    void onAddQuestionSuccess();

    void onAddQuestionFail();

    void goBackWithResul();

    ArrayList<File> getPhotoFileList();

    ArrayList<File> getPhotoFileListForceCompress();

    void showSaveDialog();
}
