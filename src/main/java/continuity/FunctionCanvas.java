package continuity;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JPanel;

public class FunctionCanvas extends JPanel {
	private Font f = new Font("SansSerif",Font.PLAIN,14); // FOnt and size
	private Color back; // Color of background
	private Color high; // Color of x axis points
	private Color fore; // Color of axes
	private Color high2; // Color of y axis points
	private Axis xaxis; // x axis
	private Axis yaxis; // y axis
	private Function fun; // Function
	private double x; // Current x value of the sequence
	private boolean showSeq; // Show the sequence points
	private Graphics g; // Graphics class, painttool
	/**
	 * Earlier x values are stored as strings and drawn as a trail until resetPoints.
	 */
	private Vector seq;
	
	// FunctionCanvas Contructor
	public FunctionCanvas(Color inback, Color inhigh){ // Contructor with two colour variables as an input
		back = inback; // background equal to the 1st colour inputted
		high = inhigh; // high (x axis points) equal to the 2nd colour inputted
		fore = Color.black; // axes equal to black
		high2 = Color.red; // y axis points equal to red
		showSeq = false; // Sequence hidden
		x = 0;
		seq = new Vector();
	}	
	
	public void setX(double inx){
		x = inx;
	}
	
	public void setShowSeq(boolean inshow){
		showSeq = inshow;
	}
	
	public double getXCoord(){
		return x;
	}
		
	public void setBack(Color inback){ // Used to set the background colour
		back = inback;
	}
	
	public void setHigh(Color inhigh){ // x axis points
		high = inhigh;
	}
	
	public void setFore(Color infore){ // Axes
		fore = infore;
	}
	
	public void setHigh2(Color inh2){ // y axis points
		high2 = inh2;
	}
	
	@Override
	public void setFont(Font inf){ // Set the size/type of font
		f = inf;
	}
	
	public void setAxes(Axis inx, Axis iny){ // Initalizes x and y axis
		xaxis = inx;
		yaxis = iny;
	}
	
	public void resetPoints(){
		seq = new Vector();
	}
	
	public void setFunction(Function infun){ // Sets the function
		fun = infun;
	}
	
	private void resizeAxes(){ // Resize x and y axis based on the change of width and height.
		int h = getHeight(); 
		int w = getWidth();
		// The y axis spans the panel height and the x axis spans its width, each measured against
		// the other dimension.
		yaxis.setLength(h);	
		yaxis.setOrth(w);
		xaxis.setLength(w);
		xaxis.setOrth(h);
	}
	
	public void drawLimitPts(Graphics g){
		// A 10-pixel cross on the x axis at the limit's x value, and another on the y axis at its
		// y value.
		int lim1 = xaxis.getOrigin() + (int) Math.floor(fun.getLimitx() * xaxis.getScale() + 0.5); 
		int lim2 = yaxis.getOrigin(); 
		g.setColor(high);
		g.drawLine(lim1-5,lim2-5,lim1+5,lim2+5);
		g.drawLine(lim1+5,lim2-5,lim1-5,lim2+5);
		
		lim1 = xaxis.getOrigin();
		lim2 = yaxis.getOrigin() - (int) Math.floor(fun.getLimity() * yaxis.getScale() + 0.5); 
		g.setColor(high2);
		g.drawLine(lim1 - 5, lim2-5, lim1+5,lim2+5);
		g.drawLine(lim1 + 5, lim2-5, lim1-5, lim2+5);
	}	
	
	public void showPoints(Graphics g, double x){
		Vector pts = new Vector();
		int[] xpt = new int[2];
		int[] ypt = new int[2];
		
		if (fun.getPoint(x)[2] != 0) {
			// Each paint with a visible point appends x again, so repaints add repeated entries.
			seq.addElement(Double.toString(x));
			for (int j = 0; j < seq.size(); j++){
				double xp = Double.valueOf((String) seq.elementAt(j)).doubleValue();
				if (fun.getPoint(xp)[2] != 0) {
					xpt[1] = yaxis.getOrigin();
					ypt[0] = xaxis.getOrigin();
					xpt[0] = fun.getPoint(xp)[0];
					ypt[1] = fun.getPoint(xp)[1];
					// Each visible entry adds four values: curve x, x-axis y, y-axis x, curve y.
					pts.addElement(Integer.toString(xpt[0]));
					pts.addElement(Integer.toString(xpt[1]));
					pts.addElement(Integer.toString(ypt[0]));
					pts.addElement(Integer.toString(ypt[1]));	
				}
			}

			// The last group is the current x; it is skipped here and drawn below with larger dots
			// and guide lines.
			for (int i=0; i<(pts.size()-4); i = i+4){
				int x1 = Integer.valueOf((String) pts.elementAt(i)).intValue();
				int x2 = Integer.valueOf((String) pts.elementAt(i+1)).intValue();
				int y1 = Integer.valueOf((String) pts.elementAt(i+2)).intValue();
				int y2 = Integer.valueOf((String) pts.elementAt(i+3)).intValue();
				g.setColor(high);
				g.fillOval(x1-2,x2-2,4,4);
				g.setColor(high2);
				g.fillOval(y1-2,y2-2,4,4);
				g.setColor(fore);
				g.fillOval(x1-2,y2-2,4,4);
			}
			
			g.setColor(high);
			g.fillOval(xpt[0]-3, xpt[1]-3, 6, 6);
			g.setColor(high2);
			g.fillOval(ypt[0]-3, ypt[1]-3, 6, 6);
			g.setColor(fore);
			g.fillOval(xpt[0]-3, ypt[1]-3, 6, 6);
			g.drawLine(xpt[0], xpt[1], xpt[0], ypt[1]);
			g.drawLine(ypt[0], ypt[1], xpt[0], ypt[1]);
		}
	}
	
	@Override
	public void paintComponent(Graphics g) // Paint tool
	{ 
	// Axis lengths must match the current panel size before any origin or scale is used below.
	resizeAxes(); // Call the resize function
	xaxis.setFont(f); // Call the set font function, set the font to the font given as an input 
	yaxis.setFont(f); // Call the set font function, set the font to the font given as an input
	// Dot size follows the font size through Function.setSize.
	fun.setSize(f.getSize()); // Set the dot size of the function from the font size
	
	setBackground(back); // Set background colour to back passed in
	super.paintComponent(g); // Fill the panel with it, clearing the last drawing
	g.setFont(f); 
	g.setColor(fore); // Set the axes colour to fore passed in
	
	if ((yaxis.getOrigin()>0) && (yaxis.getOrigin()<yaxis.getLength())) // If the x axis is within the panel
		xaxis.drawAxis(0, yaxis.getOrigin(), g); // Draw Xaxis
	if ((xaxis.getOrigin()>0) && (xaxis.getOrigin()<xaxis.getLength())) // If the y axis is within the panel
		yaxis.drawAxis(xaxis.getOrigin(), 0, g); // Draw Yaxis
	
	fun.plotFunction(g); // Plot the function
	if (showSeq) {
		showPoints(g, x);
		drawLimitPts(g);
	}
	
	g.setColor(fore);
	}
}//End class FunctionCanvas
