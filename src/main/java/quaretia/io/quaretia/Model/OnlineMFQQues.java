package quaretia.io.quaretia.Model;

/**
 * One match pair of an MFQ question, as the server sends it in a question's questions list.
 */
public class OnlineMFQQues {
    /**
     * columnA is the numbered side of a row and columnB the lettered side.
     */
    private String columnA;
    private String columnB;

    public String getColumnA() {
        return columnA;
    }

    public String getColumnB() {
        return columnB;
    }
}
