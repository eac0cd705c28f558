package com.zenvovel.ads.rewarded;

/**
 * The reward a completed rewarded ad grants.
 */
public class ZenvovelReward {

    private final String label;

    private final int amount;

    public ZenvovelReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    public String getLabel() {
        return label;
    }

    public int getAmount() {
        return amount;
    }

}
