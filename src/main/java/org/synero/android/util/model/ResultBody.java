/*
 * Collects a state code, an error message and accumulated result text.
 */
package org.synero.android.util.model;

public class ResultBody {
    public int state;
    public StringBuilder result;
    public String error;

    public ResultBody() {
        this.result = new StringBuilder();
    }

    /**
     * Appends with no separator, so callers supply any line breaks.
     */
    public void addResult(String resultLine) {
        result.append(resultLine);
    }
}
