/*
 * A read-only record of one question: its type, text, four options, correct answer and owner, all
 * as strings, plus the MFQ match pairs. No setters exist, so the values come only from
 * deserialising the server's reply.
 */
package quaretia.io.quaretia.Model;

import java.util.List;

/**
 * One question of a topic's question bank, as the server sends it in questionArray.
 */
public class TeacherTopicQueArrayObj {
    private String questType;
    private String question;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    private String correctAnswer;
    private String questionOwner;
    /**
     * Holds the pairs for an MFQ question; the tests show other types drawn from option1 to
     * option4 and correctAnswer instead.
     */
    private List<OnlineMFQQues> questions;

    public String getQuestType() {
        return questType;
    }

    public String getQuestion() {
        return question;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public String getQuestionOwner() {
        return questionOwner;
    }

    public List<OnlineMFQQues> getQuestions() {
        return questions;
    }
}
