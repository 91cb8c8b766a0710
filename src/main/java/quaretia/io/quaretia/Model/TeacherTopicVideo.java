package quaretia.io.quaretia.Model;

import com.google.gson.annotations.SerializedName;

/**
 * One video of a topic, as the server sends it in TopicVideos.
 */
public class TeacherTopicVideo {
    /**
     * These names must match the server's keys. Only isVideoActive is renamed, through
     * SerializedName.
     */
    private String videoName;
    private String videoLink;
    private String videoLinkId;
    private String videoContentType;
    /** The server's isActive flag: "1" listed for students, "0" locked. */
    @SerializedName("isActive")
    private String isVideoActive;

    public String getVideoName() {
        return videoName;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public String getVideoLinkId() {
        return videoLinkId;
    }

    public String getVideoContentType() {
        return videoContentType;
    }

    public String getIsVideoActive() {
        return isVideoActive;
    }

    /**
     * Takes the same "1" or "0" string the server sends.
     */
    public void setIsVideoActive(String isVideoActive) {
        this.isVideoActive = isVideoActive;
    }
}
