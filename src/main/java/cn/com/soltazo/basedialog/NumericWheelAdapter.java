/*
 * Serves a run of consecutive integers as wheel item text, computing each item from its index
 * rather than storing a list.
 */
package cn.com.soltazo.basedialog;

/**
 * Numeric wheel adapter: items minValue..maxValue.
 */
public class NumericWheelAdapter implements WheelAdapter {

    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public String getItem(int index) {
        return Integer.toString(minValue + index);
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive: 1..12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        // Width in characters is the digit count of maxValue, e.g. 2100 gives 4.
        return Integer.toString(maxValue).length();
    }
}
