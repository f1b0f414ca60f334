/*
 * Callback interface whose single method receives an int position when invoked.
 */
package com.valtario.training.weight;

public interface FilpperCallback {
	public void subjectChange(int position);
}
