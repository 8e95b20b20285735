/*
 * Launches the program: builds the applet window, sets it to dispose on close, then calls init.
 */
package continuity;

public class Continuity {



	public Continuity() {
	}

	public static void main(String[] args) {

        FunContApplet f = new FunContApplet();
        f.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		f.init();

	}



}
