/*
 * Gson model for a task and its steps. The top-level fields describe the task, data_before_promote
 * parses into PromoteData, and steps parses into a list of StepsEntity. Many yes/no values, such
 * as is_completed, is_promote, is_complete and async_jump, arrive as ints rather than booleans, so
 * callers compare numbers, and an absent key reads as 0.
 */
package com.lorsalin.better.life.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskDetailEntity {
  @SerializedName("current_step") private int currentStep;  //当前进行到步数
  @SerializedName("icon") private String icon;  //任务icon
  @SerializedName("id") private long id;            //任务id
  @SerializedName("is_completed") private int isCompleted;  //任务状态
  @SerializedName("is_promote") private int isPromote;
  /**
   * package is a Java keyword, so the field is named packages and SerializedName supplies the real
   * JSON key.
   */
  @SerializedName("package") private String packages;
  @SerializedName("points") private long points;
  /**
   * status is a separate int from is_completed; this class does not derive one from the other.
   */
  @SerializedName("status") private int status;
  @SerializedName("title") private String title;  //任务标题
  /**
   * Null when data_before_promote is absent, so check it before reading its countdown or points.
   */
  @SerializedName("data_before_promote") private PromoteData promoteData;
  /**
   * Null when the steps key is absent, rather than an empty list.
   */
  @SerializedName("steps") private List<StepsEntity> stepsList;

  public int getCurrentStep() {
    return currentStep;
  }

  public String getIcon() {
    return icon;
  }

  public long getId() {
    return id;
  }

  public int getIsCompleted() {
    return isCompleted;
  }

  public int getIsPromote() {
    return isPromote;
  }

  public String getPackages() {
    return packages;
  }

  public long getPoints() {
    return points;
  }

  public PromoteData getPromoteData() {
    return promoteData;
  }

  public int getStatus() {
    return status;
  }

  public List<StepsEntity> getStepsList() {
    return stepsList;
  }

  public String getTitle() {
    return title;
  }

  public void setCurrentStep(int currentStep) {
    this.currentStep = currentStep;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setIsCompleted(int isCompleted) {
    this.isCompleted = isCompleted;
  }

  public void setIsPromote(int isPromote) {
    this.isPromote = isPromote;
  }

  public void setPackages(String packages) {
    this.packages = packages;
  }

  public void setPoints(long points) {
    this.points = points;
  }

  public void setPromoteData(PromoteData promoteData) {
    this.promoteData = promoteData;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setStepsList(List<StepsEntity> stepsList) {
    this.stepsList = stepsList;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * countdown parses into a long and steps_points into an int array with one entry per JSON
   * element; a missing array leaves null, not an empty array.
   */
  public static class PromoteData {
    @SerializedName("countdown") private long countDown;
    @SerializedName("points") private int promotePoint;
    @SerializedName("steps_points") private int[] stepPointArray;

    public long getCountDown() {
      return countDown;
    }

    public int getPromotePoint() {
      return promotePoint;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements also changes this
     * object.
     */
    public int[] getStepPointArray() {
      return stepPointArray;
    }

    public void setCountDown(long countDown) {
      this.countDown = countDown;
    }

    public void setPromotePoint(int promotePoint) {
      this.promotePoint = promotePoint;
    }

    public void setStepPointArray(int[] stepPointArray) {
      this.stepPointArray = stepPointArray;
    }
  }

  public static class StepsEntity {
    /**
     * These two codes are public constants only; no field of StepsEntity holds a value to compare
     * them with.
     */
    public static final int TASK_TYPE_APP_EXPERIENCE = 1;
    public static final int TASK_TYPE_UPLOAD_IMG = 2;

    @SerializedName("action_link") private String actionLink;
    @SerializedName("action_words") private String actionWords;
    @SerializedName("id") private long id;
    @SerializedName("step_desc") private String stepDesc;
    /**
     * stepNum reads the JSON key step and is distinct from id, which is read from the key id.
     */
    @SerializedName("step") private int stepNum;
    @SerializedName("points") private int points;
    @SerializedName("show_url") private String showUrl;
    /**
     * adid is a long, while most other numeric step fields are ints.
     */
    @SerializedName("adid") private long adid;
    /**
     * As with the task's own field, the JSON key package is a keyword, so the field takes another
     * name here.
     */
    @SerializedName("package") private String stepPackage;
    /**
     * Though it marks a yes/no choice, upload_image is parsed as a String, as is
     * guide_upload_image, so callers test text rather than a boolean.
     */
    @SerializedName("upload_image") private String uploadImage;  //是否需要上传截图
    @SerializedName("guide_upload_image") private String guideUploadImage; //是否需要引导上传教程
    /**
     * nextClickTime is a String while clickAfter is an int; nothing here parses or combines the
     * two.
     */
    @SerializedName("next_click_time") private String nextClickTime;  //下一次点击时间
    @SerializedName("click_after") private int clickAfter; //每次点击间隔
    @SerializedName("is_complete") private int isComplete;   //是否已完成
    @SerializedName("async_jump") private int isAsyncJump;  //是否异步跳转
    @SerializedName("app_experience_duration") private int appExperienceDuration; //应用体验时长
    /**
     * An int with no constants declared here, so its allowed values are not defined by this class.
     */
    @SerializedName("full_point_confirm_type") private int fullPointConfirmType;
    @SerializedName("click_id") private String clickId;
    @SerializedName("settle_after_click") private int settleAfterClick;  //点击就算成功
    @SerializedName("need_async_jump") private int isNeedAsyncJump;  //是否显示异步跳转
    @SerializedName("open_third_party_browser") private int openThirdPartyBrowser; //使用第三方浏览器打开
    /**
     * asyncUrl is stored separately from actionLink and showUrl; this class never chooses between
     * them.
     */
    @SerializedName("async_url") private String asyncUrl;

    public String getActionLink() {
      return actionLink;
    }

    public String getActionWords() {
      return actionWords;
    }

    public long getAdid() {
      return adid;
    }

    public int getAppExperienceDuration() {
      return appExperienceDuration;
    }

    public String getAsyncUrl() {
      return asyncUrl;
    }

    public int getClickAfter() {
      return clickAfter;
    }

    public String getClickId() {
      return clickId;
    }

    public int getFullPointConfirmType() {
      return fullPointConfirmType;
    }

    public String getGuideUploadImage() {
      return guideUploadImage;
    }

    public long getId() {
      return id;
    }

    public int getIsAsyncJump() {
      return isAsyncJump;
    }

    public int getIsComplete() {
      return isComplete;
    }

    public int getIsNeedAsyncJump() {
      return isNeedAsyncJump;
    }

    public String getNextClickTime() {
      return nextClickTime;
    }

    public int getOpenThirdPartyBrowser() {
      return openThirdPartyBrowser;
    }

    public int getPoints() {
      return points;
    }

    public int getSettleAfterClick() {
      return settleAfterClick;
    }

    public String getShowUrl() {
      return showUrl;
    }

    public String getStepDesc() {
      return stepDesc;
    }

    public int getStepNum() {
      return stepNum;
    }

    public String getStepPackage() {
      return stepPackage;
    }

    public String getUploadImage() {
      return uploadImage;
    }

    public void setActionLink(String actionLink) {
      this.actionLink = actionLink;
    }

    public void setActionWords(String actionWords) {
      this.actionWords = actionWords;
    }

    public void setAdid(long adid) {
      this.adid = adid;
    }

    public void setAppExperienceDuration(int appExperienceDuration) {
      this.appExperienceDuration = appExperienceDuration;
    }

    public void setAsyncUrl(String asyncUrl) {
      this.asyncUrl = asyncUrl;
    }

    public void setClickAfter(int clickAfter) {
      this.clickAfter = clickAfter;
    }

    public void setClickId(String clickId) {
      this.clickId = clickId;
    }

    public void setFullPointConfirmType(int fullPointConfirmType) {
      this.fullPointConfirmType = fullPointConfirmType;
    }

    public void setGuideUploadImage(String guideUploadImage) {
      this.guideUploadImage = guideUploadImage;
    }

    public void setId(long id) {
      this.id = id;
    }

    public void setIsAsyncJump(int isAsyncJump) {
      this.isAsyncJump = isAsyncJump;
    }

    public void setIsComplete(int isComplete) {
      this.isComplete = isComplete;
    }

    public void setIsNeedAsyncJump(int isNeedAsyncJump) {
      this.isNeedAsyncJump = isNeedAsyncJump;
    }

    public void setNextClickTime(String nextClickTime) {
      this.nextClickTime = nextClickTime;
    }

    public void setOpenThirdPartyBrowser(int openThirdPartyBrowser) {
      this.openThirdPartyBrowser = openThirdPartyBrowser;
    }

    public void setPoints(int points) {
      this.points = points;
    }

    public void setSettleAfterClick(int settleAfterClick) {
      this.settleAfterClick = settleAfterClick;
    }

    public void setShowUrl(String showUrl) {
      this.showUrl = showUrl;
    }

    public void setStepDesc(String stepDesc) {
      this.stepDesc = stepDesc;
    }

    public void setStepNum(int stepNum) {
      this.stepNum = stepNum;
    }

    public void setStepPackage(String stepPackage) {
      this.stepPackage = stepPackage;
    }

    public void setUploadImage(String uploadImage) {
      this.uploadImage = uploadImage;
    }
  }
}
