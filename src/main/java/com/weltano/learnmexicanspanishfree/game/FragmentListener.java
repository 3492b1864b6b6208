package com.weltano.learnmexicanspanishfree.game;

/**
 * Callbacks from the quiz fragments to the hosting activity.
 */
public interface FragmentListener {
	public void isfragmentfinished(boolean respuesta);  //invoked when the fragment is completed 
	public void acierto(boolean respuesta, int numero);  //invoked when the answer is right 
	public void fallo(boolean respuesta);  //invoked when the answer is wrong 
}
