package quaretia.io.quaretia.Model;

import java.util.List;

/**
 * A group of a topic's questions that share one content owner (CEDZ or COLLEGE).
 */
public class TeacherTopicQueObj {
    /**
     * There is no getter, so within this class the owner is only ever written.
     */
    private String contentOwner;
    private List<TeacherTopicQueArrayObj> questionArray;

    public void setContentOwner(String contentOwner) {
        this.contentOwner = contentOwner;
    }

    public List<TeacherTopicQueArrayObj> getQuestionArray() {
        return questionArray;
    }

    public void setQuestionArray(List<TeacherTopicQueArrayObj> questionArray) {
        this.questionArray = questionArray;
    }
}
