/*
 * Message-of-the-day data: title, text, link, two button labels with their actions, and display
 * controls. @Parcel lets Parceler pass it between Android components.
 */
package nolist.base.api.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Motd {

  @SerializedName("title")
  public String title;

  @SerializedName("message")
  public String message;

  @SerializedName("link")
  public String link;

  /**
   * Gson accepts either "positive" or "btn1" for this field, and if both appear the last one read
   * wins.
   */
  @SerializedName(value = "positive", alternate = "btn1")
  public String positive;

  @SerializedName(value = "negative", alternate = "btn2")
  public String negative;

  @SerializedName("show")
  public boolean show;

  /**
   * The JSON key is creset; missing booleans read as false and a missing maxcount as 0.
   */
  @SerializedName("creset")
  public boolean countReset;

  @SerializedName("maxcount")
  public int maxCount;

  @SerializedName("action")
  public String actionPositive;

  @SerializedName("action2")
  public String actionNegative;

}
