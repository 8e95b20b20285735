package continuity;

import java.awt.Graphics;

import shopUtils.ExpressionFunction;
import shopUtils.Parser;

/**
 * A function built from bits pieces fun[0..bits-1], split at breakpoints ch[0..bits-2], which must
 * be ascending. chPos[k] true means ch[k] belongs to the piece on its left (piece k); false means
 * it belongs to piece k+1.
 */
public class Function {
	
	private double ubound; // Upper Epsilon band
	private double lbound; // Lower Epsilon band
	private double limit;  // Limit of the function
	private double e; // Epsilon
	private Axis xaxis; // x axis 
	private Axis yaxis; // y axis
	private int bits; // Number of sub functions
	private ExpressionFunction fun[]; // Array of functions
	private double ch[]; // Array of Chasms
	private boolean chPos[]; // Array of Chasm positions
	private double lim[]; // Limit point, x value and y value
	private int gsize; // Size of an open or closed dot
	private boolean cont; // Is the function continuous?
	
	// Function Constructor.
	public Function(int inbits, double inch[], boolean inpos[], String[] infunStr, boolean incont){
		String[] params = new String[1];
		Parser aParser = new Parser(1030); // Parser
		lim = new double[2];
		
		params[0] = "x"; // Function Parameter
		lim[0] = 0; // Initialize the limit point
		lim[1] = 0;
		bits = inbits; // Setting number of functions equal to the number of parts
		cont = incont; // Setting whether function is continuous equal to incont boolean
		
		if (bits > 1){ //  If there is more than one function
			ch = new double[bits-1]; // Initialize the array of chasms
			chPos = new boolean[bits-1]; // Initialize array of open or closed
			// The caller's arrays are kept by reference, so they need at least bits-1 entries, and
			// later changes to them move the breakpoints.
			ch = inch; // set the chasms equal to the chasms passed to the contructor
			chPos = inpos; // set the positions of the chasms equal to the values of the positions passed to the constructor
		}
		fun = new ExpressionFunction[bits]; 
		for(int i = 0; i < bits; i++){
			// infunStr needs at least bits entries; all pieces share one parser and the single
			// parameter x.
			fun[i] = new ExpressionFunction("f(x)", params, infunStr[i], aParser); // New function blob, save to functions
		}
		gsize = 1; // Initialize size of a open or closed dot
	}
	// Function Constructor for a single function
	public Function(String infunStr, boolean incont){
		String[] params = new String[1]; // Function Paramter
		Parser aParser = new Parser(1030); // Parser
		// ch and chPos stay null here, which is why every use of them is guarded by bits > 1 or i
		// < bits - 1.
		lim = new double[2];
		
		params[0] = "x"; // Function Parameter
		lim[0] = 0; // Initialize the limit point
		lim[1] = 0;
		bits = 1; // Set bits to 1, only one function to be inputed
		
		fun = new ExpressionFunction[1];
		fun[0] = new ExpressionFunction("f(x)", params, infunStr, aParser); // New function blob, save to functions
		gsize = 1; // Initialize size of a open, or close dot
		cont = incont; // Set continuity to boolean inputted
		}
	public void setSize(int s){
		// Maps font sizes 14, 18 and 22 to dot radius 1, 2 and 3; any other size keeps the
		// previous radius.
		switch(s){
		case(14): gsize = 1;
		break;
		case(18): gsize = 2;
		break;
		case(22): gsize = 3;
		break;
		}
	}
	
	public void setUbound(double ub){
		ubound = ub;
	}
	public void setLbound(double lb){
		lbound = lb;
	}
	public void setLimit(double inl){
		limit = inl;
	}
	public String getStr(int i){
		return fun[i].getDefinitionString();
	}
	public String getPString(int j){
		int i = 0;
		// The Greek letter pi, so "2*pi" becomes "2*π".
		Character p = new Character('\u03c0');
		String pi = p.toString();
		String temp = fun[j].getDefinitionString();
		int n = temp.length();
		StringBuffer temp1 = new StringBuffer();
		// Stopping at n-1 keeps the two-character lookahead in range; the last character is
		// appended after the loop. An empty definition gives "".
		while (i < n-1){
			if ((temp.charAt(i) == 'p') && (temp.charAt(i+1)== 'i')){
				temp1 = temp1.append(pi);
				i = i + 2;
			}
			else
			{
				temp1 = temp1.append(temp.charAt(i));
				i = i + 1;
			}
		}
		if (i < n)
			temp1 = temp1.append(temp.charAt(i));
		String result = temp1.toString();
		
		return result;
	}
		
	public String getString(int j){
		int i = 0;
		// HTML entity for pi, for text shown as HTML.
		String pi = "&#960";
		String temp = fun[j].getDefinitionString();
		int n = temp.length();
		StringBuffer temp1 = new StringBuffer();
		while (i < n-1){
			if ((temp.charAt(i) == 'p') && (temp.charAt(i+1)== 'i')){
				temp1 = temp1.append(pi);
				i = i + 2;
			}
			else if (temp.charAt(i) == '^' && temp.charAt(i+1)!= '('){
				temp1 = temp1.append("<sup>");
				temp1 = temp1.append(temp.charAt(i+1));
				temp1 = temp1.append("</sup>");
				i = i + 2;
			}
			else
			{
				temp1 = temp1.append(temp.charAt(i));
				i = i + 1;
			}
		}
		if (i < n)
			temp1 = temp1.append(temp.charAt(i));
		String result = temp1.toString();
		
		return result;
	}
	public String getPString(){
		String funStr = getPString(0); // Make first function
		if (bits > 1){
			if (chPos[0]) // Chasm
				funStr += " (x<=" + Double.toString(ch[0]) + "),";
			else
				funStr += " (x<" + Double.toString(ch[0]) + "),"; // Not Chasm, append to funStr
			if (bits > 2){
				for (int i = 1; i<(bits-1); i++){ // Add the 2nd function
					// Two equal neighbouring breakpoints make piece i a single point.
					if (ch[i] == ch[i-1]) // If next chasm is: =
						funStr += (getPString(i) + "(x=" + Double.toString(ch[i-1]) + ")"); 
					else { // Else Chasm is open or closed, append to funStr
						if (chPos[i-1])
							funStr += (getPString(i) + "(" + Double.toString(ch[i-1]) + "<x" );
						else
							funStr += (getPString(i) + "(" + Double.toString(ch[i-1]) + "<=x" );
						if (chPos[i])
							funStr += ("<=" + Double.toString(ch[i]) + "),");
						else
							funStr += ("<" + Double.toString(ch[i]) + "),");
					}
				}
			}
			if(chPos[bits-2]) // Open or closed chasm:
				funStr += (getPString(bits-1) + "(x>" + Double.toString(ch[bits-2]) + "),"); 
			else
				funStr += (getPString(bits-1) + "(x>=" + Double.toString(ch[bits-2]) + "),");
		}
		
		return funStr;
	}

	public String getString(){
		String funStr = getString(0); // Make first function
		if (bits > 1){
			if (chPos[0]) // Chasm
				funStr += " (x&#8804" + Double.toString(ch[0]) + "),";
			else
				funStr += " (x&lt " + Double.toString(ch[0]) + "),"; // Not Chasm, append to funStr
			if (bits > 2){
				for (int i = 1; i<(bits-1); i++){ // Add the 2nd function
					if (ch[i] == ch[i-1]) // If next chasm is: =
						funStr += (getString(i) + "(x=" + Double.toString(ch[i-1]) + "),"); 
					else { // Else Chasm is open or closed, append to funStr
						if (chPos[i-1])
							funStr += (getString(i) + "(" + Double.toString(ch[i-1]) + "&lt x" );
						else
							funStr += (getString(i) + "(" + Double.toString(ch[i-1]) + "&#8804 x" );
						if (chPos[i])
							funStr += ("&#8804 " + Double.toString(ch[i]) + "),");
						else
							funStr += ("&lt " + Double.toString(ch[i]) + "),");
					}
				}
			}
			if(chPos[bits-2]) // Open or closed chasm:
				funStr += (getString(bits-1) + "(x&gt " + Double.toString(ch[bits-2]) + "),"); 
			else
				funStr += (getString(bits-1) + "(x &#8805 " + Double.toString(ch[bits-2]) +"),");
		}
		
		// The <html> wrapper lets a Swing component render the entities and <sup> tags.
		funStr = "<html>" + funStr + "</html>";
		
		return funStr;
	}
	public void setLimitPts(double limx, double limy){ // Sets the x and y values of the limit point
		lim[0] = limx;
		lim[1] = limy;
	}
	
	public double getLimitx(){ // Returns value of limit point of x 
		return lim[0];
	} 
	public double getLimity(){ // Returns value of limit point of y
		return lim[1];
	} 
	
	public boolean inBand(double x, int i){
		boolean ok = false; // Initialize comfirmation as false
		double arg[] = new double[1]; // dummy array
		arg[0] = x; // Set the array value equal to x
		try{ 
			double y = fun[i].getVal(arg); // Set y equal to the function of the inputted x value 
			// Strict comparison; a NaN value or an evaluation exception leaves ok false.
			if (Math.abs(y-limit)< e) // Set the boolean ok to true if the absolute function of y - limit(constant) is less than e
				ok = true;
			else // If it is not, then ok is false
				ok = false;
		}
		catch (Exception e){}
		
		return ok;
	}
	
	public double val(double x){
		boolean found = false; // Has sub part been found
		double arg[] = new double[1]; // Initialize dummy array passed to fun[i].getVal
		arg[0] = x; // set dummy array to x
		double y = 0; // Initialize output variable
		int i = 0; // Initialize counter
		// Breakpoints are walked left to right. With ch = {1}, x = 1 uses fun[0] if chPos[0] is
		// true and fun[1] if false. A failed evaluation returns 0.
		if (bits > 1){ // More than 1 part
		 	while((i < bits) && !found){ // While there are unchecked parts
		 		if ((i < bits-1) && (ch[i] <= x)){ // If the x value is to the right of the chasm
			 		if (chPos[i] == true && ch[i] == x){ // If the chasm is a closed chasm
				 		try{
				 			y = fun[i].getVal(arg); // assign y to the output of the function
				 		} catch (Exception e){}
				 		found = true; // Have found y
			 		} else
				 		i = i + 1; // increment i
			 	} else { // x is left of the chasm, or past the last chasm
			 		found = true; // Have found y
			 		try{
			 			y = fun[i].getVal(arg); // assign y to output of the function
			 		} catch (Exception e){}
			 	}
			}
		 } else { // If 0 chasms (1 Function)
			 try{
			 	y = fun[i].getVal(arg); // assign y to output of the function
		 	} catch (Exception e){}
		 }	
		return y;
	}

	public void setEBand (int iny){ // Sets the size of the Epsilon band from a y pixel position
		// Screen y grows downward, so the axis value is (origin - iny) / scale. With origin 200,
		// scale 50 and iny 150 this is 1.0.
		double offset = yaxis.getOrigin() - iny; // Difference between origin and the y pixel position
		double scale = yaxis.getScale();
		double y = offset / scale; // y value of the position
		double band; 
		// Keeps epsilon above zero. With scale 50 the band is 0.02, one pixel.
		if (y == limit) // If y value equals the limit value then use one pixel in axis units
			band = 1/scale; 
		else // Else the difference is now the difference between the y value and the Limit value
			band = Math.abs(limit - y);
		e = band; // New epsilon value
		}
	
	public double getXCoord(int inx){
		double x = (inx - xaxis.getOrigin()) / xaxis.getScale();
		return x;
	}
	
	public void setAxes (Axis inx, Axis iny){
		xaxis = inx;
		yaxis = iny;
	}
	public void setEpsilon (double ine){
		e = ine;
	}
	public double getEpsilon(){
		return e;
	}
	public double getUBound(){
		return ubound;
	}
	public double getLBound(){
		return lbound;
	}
	public double getLimit(){
		return limit;
	}
	
	
	public void showPoint(Graphics g, int inx, int i){ // Displays the filled in dot 
		int ny = yaxis.getLength(); // Initialize the Length of the y axis
		int pt[] = getPoint(getXCoord(inx), i); // Point given xvalue, and function number
		int yval = pt[1]; // New yval
		if (yval > 0 && yval < ny) // If the y values are between 0 and the length of the y axis
			g.fillOval(pt[0] - gsize, yval-gsize, gsize * 2, gsize * 2); // Draw filled oval, Parameters: (X coordinate, y coordinate, width, height)
	}
	
	/**
	 * Returns {pixel x, pixel y, visible flag}. Math.floor(v + 0.5) rounds half up. With y = 1.5,
	 * scale 40 and origin 200, the pixel y is 140.
	 */
	public int[] getPoint(double x, int i){
		int pt[] = new int[3]; // Initialise point array 
		double arg[] = new double[1]; // Initialise argument array for function
		arg[0] = x; // Set argument equal to x
		pt[2] = 0;
		
		try{
		double y = fun[i].getVal(arg); // Set y equal to output of the function
			
			pt[1] = yaxis.getOrigin() + (-1) * (int) Math.floor(y * yaxis.getScale() + 0.5) ; 
			pt[0] = xaxis.getOrigin() + (int) Math.floor(x * xaxis.getScale() + 0.5);
			// Points more than 1000 pixels past the axis range are flagged hidden so lines are not
			// drawn to them.
			if (pt[1] > 1000 + yaxis.getMax() || pt[1] < yaxis.getMin() - 1000) {
				pt[2] = 0;
			} else {
				pt[2] = 1;
			}
			if ((Double.toString(y).equals("NaN"))|| (Double.toString(y).equals("Infinity"))){
				pt[2] = 0;
			}
		} catch (Exception e){
			// On an evaluation exception, the point is placed beyond both axis maxima and flagged
			// hidden.
			pt[0] = xaxis.getOrigin() + (int) Math.floor(xaxis.getMax() * xaxis.getScale() + 20);
	 		pt[1] = yaxis.getOrigin() + (-1) * (int) Math.floor(yaxis.getMax() * yaxis.getScale() + 20);
	 		pt[2] = 0;
	 		}
		
		
		return pt;
		
	}
	public int[] getPoint(int inx, int i){
		return getPoint(getXCoord(inx), i);
	}
	
	public int[] getPoint(double inx){
		boolean found = false;
		int i = 0;
		
		if (bits>1){
			
			while (!found && (i < bits-1)){ // While not found, AND there are more functions
				// Same ownership rule as val: an open breakpoint at x hands x to the next piece.
				if (ch[i] < inx || (ch[i] == inx && !chPos[i])){ // If the chasm is left of the x value, or at the x value and open
					i ++; // Move onto next function
				} else { // Else the correct function has been found
					found = true; // Set found to true
				}
			}
		}
		return getPoint(inx,i);
	}
	
	public void showPoints(Graphics g, double x){
		boolean found = false;
		int i = 0;
		int[] xpt = new int[2]; // x axes points
		int[] ypt = new int[2]; // y axes pointa

		xpt[1] = yaxis.getOrigin();
		ypt[0] = xaxis.getOrigin();
		if (bits>1){
			while (!found && (i < bits-1)){
				// This selection has no chPos test, so x exactly on a breakpoint always uses the
				// left piece.
				if (ch[i] < x){
					i = i + 1;
				} else
				{found = true;}
			}
		}
		xpt[0] = getPoint(x, i)[0];
		ypt[1] = getPoint(x, i)[1];
		// Guide lines from the x axis up to the curve, then across to the y axis.
		g.drawLine(xpt[0], xpt[1], xpt[0], ypt[1]);
		g.drawLine(ypt[0], ypt[1], xpt[0], ypt[1]);
		
		g.fillOval(xpt[0] - gsize, xpt[1]-gsize, gsize * 2, gsize * 2);
		g.fillOval(ypt[0] - gsize, ypt[1]-gsize, gsize * 2, gsize * 2);
		g.fillOval(xpt[0] - gsize, ypt[1]-gsize, gsize * 2, gsize * 2);	
	}
	
	/**
	 * A filled dot twice as wide as showPoint's, marking an endpoint the piece includes.
	 * showCircle draws the same size hollow for an excluded endpoint.
	 */
	public void showBlob(Graphics g, int inx, int i){
		int ny = yaxis.getLength(); 
		int pt[] = getPoint(getXCoord(inx), i); 
		int yval = pt[1];
		if (yval > 0 && yval < ny)
			g.fillOval(pt[0] - (gsize * 2), yval-(gsize * 2), gsize * 4, gsize * 4);
	}
	
	public void showCircle(Graphics g, int inx, int i){
		int ny = yaxis.getLength(); 
		int pt[] = getPoint(getXCoord(inx), i); 
		int yval = pt[1];
		if (yval > 0 && yval < ny)
			g.drawOval(pt[0] - (gsize * 2), yval-(gsize * 2), gsize * 4, gsize * 4);
	}
	
	public void plotFunction(Graphics g){
		int n = xaxis.getLength();
		int i = 0;
		
		// i only moves forward, so breakpoints must be ascending. Only one breakpoint is consumed
		// per pixel column, and that column draws markers instead of a curve segment.
		for (int k = 1; k < n; k++){
			double x = (k-xaxis.getOrigin())/xaxis.getScale();
			if (i < bits - 1 && ch[i] < x){
				if (chPos[i]) {
					showBlob(g, k, i);
					// When the breakpoint is closed, piece i gets the filled dot. Piece i+1 gets a
					// hollow one unless piece i is a single point, i.e. ch[i] == ch[i-1].
					if (bits <= 2 || i <= 0 || i >= bits - 1) {
						showCircle(g, k, i + 1);
					} else {
						if (ch[i] != ch[i-1]) {
							showCircle(g, k, i + 1);
						}
					}
					i = i + 1;
				} else {
					// When the breakpoint is open, piece i gets a hollow dot unless it is a single
					// point, and piece i+1 the filled one.
					if (i == 0 || ch[i] > ch[i-1]) {
						showCircle(g, k, i);
					}
					i = i + 1;
					showBlob(g, k, i);
				}
			} else if (cont && getPoint(k-1, i)[2] == 1 && getPoint(k, i)[2] == 1){
				g.drawLine(getPoint(k-1, i)[0], getPoint(k-1, i)[1], getPoint(k, i)[0], getPoint(k, i)[1]);
			} else {
				g.fillRect(getPoint(k, i)[0], getPoint(k, i)[1], 1, 1);
			}
		}
	}	
	
	public void drawEband(int type, Graphics g){
		int y;
		// Band height in pixels. With e = 0.1 and scale 50 this is 5.
		int epos = (int) Math.floor(e * yaxis.getScale() + 0.5);
		
		y = yaxis.getOrigin() + (-1) * (int) Math.floor(ubound * yaxis.getScale() + 0.5);
		switch (type){
			case 0:	y = yaxis.getOrigin() + (-1) * (int) Math.floor(ubound * yaxis.getScale() + 0.5);
			g.fillRect(0,y,xaxis.getLength(), epos);
			// fillRect extends downward, so starting at lbound + e makes the band end at lbound.
			y = yaxis.getOrigin() + (-1) * (int) Math.floor((lbound + e) * yaxis.getScale() + 0.5);
			g.fillRect(0,y,xaxis.getLength(), epos);
			break;
			case 1: y = yaxis.getOrigin() + (-1) * (int) Math.floor(ubound * yaxis.getScale() + 0.5);
			g.fillRect(0,y,xaxis.getLength(), epos);
			break;
			case 2: y = yaxis.getOrigin() + (-1) * (int) Math.floor((lbound + e) * yaxis.getScale() + 0.5);
			g.fillRect(0,y,xaxis.getLength(), epos);
			break;
			case 3: y = yaxis.getOrigin() + (-1) * (int) Math.floor(limit * yaxis.getScale() + 0.5);
			g.fillRect(0,y,xaxis.getLength(), epos);
			y = yaxis.getOrigin() + (-1) * (int) Math.floor((limit + e) * yaxis.getScale() + 0.5);
			g.fillRect(0,y,xaxis.getLength(), epos);
			break;
		}
		
	}
	
	public void drawUBound(Graphics g){
		int y = yaxis.getOrigin() + (-1) * (int) Math.floor(ubound * yaxis.getScale() + 0.5);
		g.drawLine(0,y,xaxis.getLength(), y);
		// The second line thickens the bound outward, above it; drawLBound adds its second line
		// below.
		g.drawLine(0,y-1,xaxis.getLength(), y-1);
	}
	
	public void drawLBound(Graphics g){
		int y = yaxis.getOrigin() + (-1) * (int) Math.floor(lbound * yaxis.getScale() + 0.5);
		g.drawLine(0,y,xaxis.getLength(), y);
		g.drawLine(0,y+1,xaxis.getLength(), y+1);
	}
	
	public void drawLimit(Graphics g){
		int y = yaxis.getOrigin() + (-1) * (int) Math.floor(limit * yaxis.getScale() + 0.5);
		g.drawLine(0,y,xaxis.getLength(), y);
	}
}
