/*
 * Gson fills sum from JSON; it is kept as a String, so no number parsing happens here.
 */
package org.telegram.pantalk.model;

public class MiningData {

    private String sum;

    public String getSum() {
        return sum;
    }
}
