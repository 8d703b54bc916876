// Stand-in for a class of the push/IM SDK: told when the cell information has been collected.
package cn.jiguang.cellinfo;

public interface CellInfoCallback {
    void onCellInfoCollected();
}
