package com.melvebex.weiwo.bean;

/** Called when the date/type picker dialog is confirmed; selectStart holds the chosen column indexes. */
public interface ChooseDateInterface {
    void sure(int[] selectStart);
}
