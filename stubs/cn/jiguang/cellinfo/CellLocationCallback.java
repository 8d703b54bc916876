// Stand-in for a class of the push/IM SDK: told when the cell locations have been collected.
package cn.jiguang.cellinfo;

public interface CellLocationCallback {
    void onCellLocationCollected();
}
