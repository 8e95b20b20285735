/*
 * Holds one sequence's term function alongside an x and y Axis, and turns terms n into screen
 * points for plotting, circling and testing against an epsilon band. setAxes must be called before
 * any drawing or pixel conversion, because every position goes through the axes' origin and scale.
 * The limit, bounds and epsilon e are shared state: the setters store them, setEBand derives e
 * from a clicked y pixel, and inBand and drawEband read them. getYpt applies fun to each term
 * before placing it, so fun must be set first.
 */
package continuity;

import java.awt.Graphics;
import java.util.Vector;

import shopUtils.ExpressionFunction;

public class FSequence { /* a sequence to be graphed */
	
	private boolean converges;
	private int line; /* y position of the line drawn by drawLine */
	private double ubound;
	private double lbound;
	private double limit;
	private double e;
	private Axis xaxis;
	private Axis yaxis;
	private ExpressionFunction termfun;
	/**
	 * Integer n values in strictly increasing order, appended only by setNext.
	 */
	private Vector subseq;
	/**
	 * Point radius multiplier used when drawing terms.
	 */
	private int gsize;
	private Function fun;

	
	public FSequence(Sequence s) {
		subseq= new Vector();
		termfun=s.getTermFun(); /* get a previously created function */
		gsize=1;
	}
	
	public void setSize(int s) { /* point size to match font size */
		// Font sizes other than 14, 18 and 22 leave gsize unchanged.
		switch (s){
			case 14:
				gsize=1;
				break;
			case 18:
				gsize=2;
				break;
			case 22:
				gsize=3;
				break;
		}		
	}
	
	public void setSequence(Sequence s) { /* if sequence has changed */
		termfun=s.getTermFun();
	}

	public void setFunction(Function infun) { /* function applied to the sequence terms */
	    fun=infun;
	}
	
	public void setUbound(double ub) {
		ubound=ub;
	}

	public void setLbound(double lb) {
		lbound=lb;
	}
	
	public void setLimit(double inl) {
		limit=inl;
	}

	public String getStr() {
		return termfun.getDefinitionString();
	}
	
	public String getPString() { /* get string with pi replaced by the pi symbol */
		int i=0;
		Character p=new Character('\u03c0');
		String pi=p.toString();
		String temp=termfun.getDefinitionString();
		int n=temp.length();
		StringBuffer temp1=new StringBuffer();
		// Stops one short of the end so the two-character lookahead stays in range; the final
		// character, if not consumed, is copied afterwards. For example "2pi" gives "2π".
		while ( i<n-1 ) {
			if ( temp.charAt(i)=='p' && temp.charAt(i+1)=='i') { 
				temp1=temp1.append(pi); 
				i+=2;
			} else {
				temp1=temp1.append(temp.charAt(i)); i++;
			}
		}
		if ( i<n ) temp1=temp1.append(temp.charAt(i));
		String result=temp1.toString();
		return result;
	}
	
    public String getString() { /* get the sequence definition as html with maths symbols instead of pi, ^ etc */
		int i=0;
		String pi="&#960";
		String temp=termfun.getDefinitionString();
		int n=temp.length();
		StringBuffer temp1=new StringBuffer();
		while ( i<n-1 ) {
			if ( temp.charAt(i)=='p' && temp.charAt(i+1)=='i') { 
				temp1=temp1.append(pi); 
				i+=2;
			} else if ( temp.charAt(i)=='^' && temp.charAt(i+1)!='(' ) {
				temp1=temp1.append("<sup>"); 
				temp1=temp1.append(temp.charAt(i+1)); 
				temp1=temp1.append("</sup>"); 
				i+=2;
			} else {	
				temp1=temp1.append(temp.charAt(i)); i++;
			}
		}
		if ( i<n ) temp1=temp1.append(temp.charAt(i));
		String result=temp1.toString();
		result="<html>"+result+"</html>";
		return result;
	}
	
	public int getYpt(int n) { /* associated y value for nth term */
		int ypt;
        double[] arg = new double[1];
        double nx=n;
        arg[0]=nx;
        try {
    		double x=termfun.getVal(arg);
    		double y=fun.val(x);
    		// Screen y grows downwards, so the scaled value is subtracted from the origin. With
    		// origin 200, scale 20 and y 1.5 this gives 170.
    		ypt=yaxis.getOrigin()+(-1)*(int)Math.floor(y*yaxis.getScale()+0.5);	
        } catch (Exception e) {
        	// On evaluation failure the point is put about 20 pixels above the top of the axis, so
        	// the 0 to length check in plotSequence and showTerm skips it.
        	ypt=yaxis.getOrigin()+(-1)*(int)Math.floor(yaxis.getMax()*yaxis.getScale()+20.0);
        }	
		return ypt;
	}
	 
	public boolean inBand(int n) { /* is nth term in band */
		double[] arg = new double[1];
		boolean ok=false;
		double x=n;
		arg[0]=x;
		double term=0.0;
        try {
    		term=termfun.getVal(arg);
    		// Strict test: a term exactly e from the limit is outside. If evaluation throws, ok
    		// stays false.
    		if ( Math.abs(term-limit)<e ) {
    			ok=true;
    		} else {
    			ok=false;
    		}	
        } catch (Exception ex) {}
		return ok;
	}

	public int nTerm(int n) { /* y value of nth term */
		double[] arg = new double[1];
		double x=n;
		arg[0]=x;
        int termpt;
        try {
    		double term=termfun.getVal(arg);
    		// Gives the term's height in pixels relative to the axis, without the origin offset
    		// getYpt adds.
    		termpt=(int)Math.floor(term*yaxis.getScale()+0.5);
        } catch ( Exception e ) {
        	termpt=yaxis.getOrigin()+1;
        }		
		return termpt;
	}
	
	public void setLine(int iny) {
		line=iny;
	}
	
	public void setEBand(int iny) { /* set epsilon from a y position */
		double y;
		// Pixels above the origin are positive. With origin 200, iny 160 and scale 20, y is 2; a
		// limit of 1.5 then gives e = 0.5.
		double offset=yaxis.getOrigin()-iny;
		double scale=yaxis.getScale();
		y=offset/scale;
		double band;
		// An exact match would make e zero, so one pixel's worth of value is used instead.
		if ( y==limit ) {
			band=1/scale;   /* keep e nonzero */
		} else {	
			band=Math.abs(limit-y);
		}	
		e=band;		
	}
	
	public int getN(int inx) { /*find the n value on axis corresponding to point */
		// The int offset is divided by the double scale: origin 40, scale 20, inx 105 gives 65/20
		// + 0.5 = 3.75, so n = 3.
		int n=(int)Math.floor((inx-xaxis.getOrigin())/xaxis.getScale()+0.5);
		return n;
	}
	
	public void setNext(int inx) { /* add n at this point to the subsequence if it is beyond the last one */
		int n=(int)Math.floor((inx-xaxis.getOrigin())/xaxis.getScale()+0.5);
		if ( subseq.size()==0 ) {
			subseq.addElement(new Integer(n));		
		} else {	
			int m=((Integer)subseq.lastElement()).intValue();	
			// Values not beyond the last one, including repeats, are ignored, keeping the
			// subsequence increasing.
			if ( n>m ) { 
		        subseq.addElement(new Integer(n));							
			}	
		}	
	}
	
	public void setAxes(Axis inx, Axis iny) {
		xaxis=inx; yaxis=iny;
	}
	
	public void setEpsilon(double ine) {
		e=ine;
	}

	public double getEpsilon() {
		return e;
	}
	
	public double getUBound() {
		return ubound;
	}

	public double getLBound() {
		return lbound;
	}
	
	public double getLimit() {
		return limit;
	}
	
	public void showTerm(Graphics g, int n) { /* circle the nth term */
		int ny=yaxis.getLength();
		int yval=getYpt(n);
		// Drawn only when strictly inside the y axis length.
		if ( yval>0 && yval<ny ) {
			int j=xaxis.getOrigin()+(int)Math.floor(n*xaxis.getScale()+0.5);
			g.drawOval(j-2*gsize, yval-2*gsize, 4*gsize, 4*gsize);
		}	

	}
	
	public void plotSequence(Graphics g) { /* plot the terms */
		// The casts truncate toward zero, and i ≤ 0 is skipped so plotting starts at the first
		// term.
		int m=(int)xaxis.getMin();
		int n=(int)xaxis.getMax();
		int ny=yaxis.getLength();
		for ( int i=m; i<n; i++ ) {
			if ( i>0 ) {
				int yval=getYpt(i);
				if ( yval>0 && yval<ny ) {
					int j=xaxis.getOrigin()+(int)Math.floor(i*xaxis.getScale()+0.5);
					g.fillOval(j-gsize, yval-gsize, 2*gsize, 2*gsize);
				}	
			}	
		}
	}
    
	public void drawEband(int type, Graphics g) { /* draw band; type 0 both bounds, 1 upper, 2 lower, 3 around limit */
		switch ( type ) {
			case 0:
				// Each rectangle is e tall and grows downwards, so the upper strip spans ubound
				// down to ubound − e and the lower one starts at lbound + e, ending at lbound.
				int epos=(int)Math.floor(e*yaxis.getScale()+0.5);
				int y=yaxis.getOrigin()+(-1)*(int)Math.floor(ubound*yaxis.getScale()+0.5);
				g.fillRect(0,y,xaxis.getLength(),epos);
				y=yaxis.getOrigin()+(-1)*(int)Math.floor((lbound+e)*yaxis.getScale()+0.5);
				g.fillRect(0,y,xaxis.getLength(),epos);
				break;
			case 1:
				epos=(int)Math.floor(e*yaxis.getScale()+0.5);
				y=yaxis.getOrigin()+(-1)*(int)Math.floor(ubound*yaxis.getScale()+0.5);
				g.fillRect(0,y,xaxis.getLength(),epos);
				break;
			case 2:
				epos=(int)Math.floor(e*yaxis.getScale()+0.5);
				y=yaxis.getOrigin()+(-1)*(int)Math.floor((lbound+e)*yaxis.getScale()+0.5);
				g.fillRect(0,y,xaxis.getLength(),epos);
				break;
			// Two strips, limit+e to limit and limit to limit−e, together cover the band around
			// the limit.
			case 3:
				epos=(int)Math.floor(e*yaxis.getScale()+0.5);
				y=yaxis.getOrigin()+(-1)*(int)Math.floor(limit*yaxis.getScale()+0.5);
				g.fillRect(0,y,xaxis.getLength(),epos);
				y=yaxis.getOrigin()+(-1)*(int)Math.floor((limit+e)*yaxis.getScale()+0.5);
				g.fillRect(0,y,xaxis.getLength(),epos);				
				break;
		}		
	}
	
	public void drawLine(Graphics g) {
		g.drawLine(0,line,xaxis.getLength(),line);
	}

	public void drawUBound(Graphics g) {
		int y=yaxis.getOrigin()+(-1)*(int)Math.floor(ubound*yaxis.getScale()+0.5);
		g.drawLine(0,y,xaxis.getLength(),y);
		// A second line one pixel above thickens the bound.
		g.drawLine(0,y-1,xaxis.getLength(),y-1);
	}

	public void drawLBound(Graphics g) {
		int y=yaxis.getOrigin()+(-1)*(int)Math.floor(lbound*yaxis.getScale()+0.5);
		g.drawLine(0,y,xaxis.getLength(),y);
		// The extra line sits one pixel below, outside the lower bound.
		g.drawLine(0,y+1,xaxis.getLength(),y+1);
	}

	public void drawLimit(Graphics g) {
		int y=yaxis.getOrigin()+(-1)*(int)Math.floor(limit*yaxis.getScale()+0.5);
		g.drawLine(0,y,xaxis.getLength(),y);
	}
	
	public void drawLimitPt(Graphics g) {
		int lim1 = xaxis.getOrigin();
		// Marks a cross 5 pixels each way at the x origin, level with the limit.
		int lim2 = yaxis.getOrigin()-(int)Math.floor(getLimit()*yaxis.getScale()+0.5);
		g.drawLine(lim1-5, lim2-5, lim1+5, lim2+5);
		g.drawLine(lim1+5, lim2-5, lim1-5, lim2+5);
	}
	
}
