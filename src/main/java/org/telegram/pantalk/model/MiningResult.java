/*
 * Gson fills the data list of the mining-total reply, and each item carries a sum.
 */
package org.telegram.pantalk.model;

import java.util.List;

public class MiningResult {

    private List<MiningData> data;

    public List<MiningData> getData() {
        return data;
    }
}
