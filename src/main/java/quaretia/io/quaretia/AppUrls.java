package quaretia.io.quaretia;

/**
 * Addresses of the platform's web server; each caller appends its query.
 */
public class AppUrls {
    /**
     * Ends in '?' so that a caller can append name=value pairs directly.
     */
    public String getTopicQuesUrl = "https://lms-portal.example/getTopicQues?";
    public String getVideoViewsUrl = "https://lms-portal.example/getVideoViews?";
}
