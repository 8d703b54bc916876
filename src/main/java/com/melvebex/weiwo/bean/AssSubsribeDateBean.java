/*
 * An empty class with no fields and no methods beyond those inherited from Object.
 */
package com.melvebex.weiwo.bean;

public class AssSubsribeDateBean {
}
