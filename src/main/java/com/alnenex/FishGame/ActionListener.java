/*
 * Contract for objects that react to an integer action code.
 */
package com.alnenex.FishGame;

public interface ActionListener {
	
	
	
	public abstract void execute(int action);
}
