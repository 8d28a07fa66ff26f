package com.solvavo.vm;

/** A script function, handed in by the script that creates a widget and run by KonyMain's handler. */
public abstract class Function {

	/** Runs the function with the given arguments and returns its results. */
	public abstract Object[] execute(Object[] args);
}
