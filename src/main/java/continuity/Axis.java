package continuity;

import java.awt.Font;
import java.awt.Graphics;
import java.util.Vector;

public class Axis {
	
    private int dir;
	private double min;
	private double max;
	private double centre;
	private int length;
	private int orthlength;
	private int scale;
	private double marks;
	private Font f;
	private boolean whole;
    private Vector labels = new Vector(); /* alternating value strings and label strings */
	
	 
	/**
	 * Any dir other than 0 or 1 falls back to horizontal. Scale is whole pixels per unit, rounded,
	 * so max-min need not fill the length exactly.
	 */
	public Axis(int indir, double inmin, double inmax, int inlength, int inorth) { /* set up an instance of an axis, dir 0 horizontal, 1 vertical */
		
		dir=indir;
		if ( dir!=0 && dir!=1 ) dir=0;
		min=inmin; max=inmax; centre=(min+max)/2;
		marks=1;
		length=inlength;
		orthlength=inorth;
		if ( length<0 ) length=100;
		if ( max>min ) {
			// Example: length 400, min -5, max 5 gives 400/10 = 40 pixels per unit.
			scale=(int)Math.floor((length)/(max-min)+0.5);
		} else {
			scale=10;
		}
		f=new Font("SansSerif", Font.PLAIN, 14);
		whole=false;
	}
	
	/**
	 * Returned as a double so that callers dividing by it get floating point division.
	 */
	public double getScale() {
		return scale;
	}	

	public boolean setScale(int insc) {
		boolean ok=false;
		// Only scales from 2 to 1073741822 are taken. The centre is kept and the range becomes
		// length/scale, so length 400 at scale 20 gives centre plus or minus 10.
		if ( insc<1073741823 && insc>1 ) {
			scale=insc;
			max=centre+(double)length/(2*scale);
			min=centre-(double)length/(2*scale);
			ok=true;
		}
		return ok;
	}
	
	public double getMin() {
		return min;
	}
	
	public double getMax() {
		return max;
	}
	
	public void setWhole(boolean inw) {
		whole=inw;
	}
	
	public void setOrth(int inl) {
		orthlength=inl;
	}
	
	public void addLabel(String inlabel, double inmk) {    /* label an axis point with a double */
        labels.addElement(Double.toString(inmk));
        labels.addElement(inlabel);
	}

	/**
	 * Label text sits at odd indices. Removing twice at pos takes the value, then the label that
	 * shifts into its place. Only the first match goes.
	 */
	public void removeLabel(String inlabel) {  /* remove a label and its value by label text */
        boolean found=false;
        int pos=0;
        while ( pos+1<labels.size() && !found ) {
            if ( inlabel.equals(labels.elementAt(pos+1)) ) found=true;
            else pos+=2;
        }
        if ( found ) {
            labels.removeElementAt(pos);
            labels.removeElementAt(pos);
        }
	}
	
	public void setMin(double inmin) {
	    // A bound past 1.67E28 is ignored, but centre and max are still recomputed from the
	    // current min and length/scale.
	    if ( inmin>-1.67E28 ) min=inmin;
	    double range = length*1.0/(scale*1.0);
	    centre=min+range/2;
	    max=min+range;
	}
	
	public void setFont(Font inf) {
	    f=inf;
	}
	
	public void setMax(double inmax) {
	    if ( inmax<1.67E28 ) max=inmax;
	    double range = length*1.0/(scale*1.0);
	    centre=max-range/2;
	    min=max-range;
	}
	
	public void setCentre(double incentre) {
	    centre=incentre;
	    double range = length*1.0/(scale*1.0);
	    max=centre+range/2;
	    min=max-range;
	}
	
	public void setLength(int inlth) { /* set axis length and rescale to keep centre */
	    length=inlth;
	    double range = length*1.0/(scale*1.0);
	    min=centre-range/2;
	    max=min+range;
	}
	
	public void setMarks(double inmks) {
		marks=inmks;
	}
	
	/**
	 * Pixel offset of zero along the axis. Horizontally it counts from the left: min -5 at scale
	 * 40 gives 200. Vertically it counts from the top, so for length 400 that is 400-200 = 200;
	 * with min at or above 0 it lies at or below the bottom.
	 */
	public int getOrigin() {
		int opos;
		if ( dir==0 ) {
			opos=(int)Math.floor(-1.0*min*scale+0.5);
		} else {
            if ( min<0 ) {
    			opos=length-(int)Math.floor(-1.0*min*scale+0.5);
            } else {
                opos=length+(int)Math.floor((min)*scale+0.5);
            }	
		}	
		return opos;
	}
	
	public int getLength() {
		return length;
	}

	public double getRange() {
	    double range=max-min;
	    return range;
	}
	
	public double getCentre() {
	    return centre;
	}
	
    /**
     * n grows by tens until |d| is at least 1/n, then two more digits are kept. 3.14159 gives 3.14
     * and 0.00347 gives 0.00347. Zero skips the loop.
     */
    public String doubleDisplay(double d) { /* convert double value to nice string, round to an integer if whole is set true */
    	int n=1;
    	String result;
    	if ( !whole ) {
    		while ( d!=0 && Math.abs(d)<1.0/n ) n*=10;
    		n*=100;
        	long rd=Math.round(d*n);
        	result=Double.toString((double)rd/n);
    	} else {
    		result=Integer.toString((int)Math.floor(d + 0.5));
    	}	
    	return result;
    }
	
    /**
     * Recentres on integer n and keeps the width.
     */
    public void getInRange(int n) {
    	double range=max-min;
    	min=n-range/2;
    	max=min+range;
    	centre=(max+min)/2;
    }

    /**
     * Shifts by 16 pixels' worth in the sign of dir, e.g. 0.4 units at scale 40. The parameter
     * hides the field.
     */
    public void changeRange(int dir) {
    	max+=dir*16.0/scale;
    	min+=dir*16.0/scale;
    	centre=(max+min)/2;
    }

	
	/**
	 * Draws each value and label pair in turn; with no labels nothing is drawn.
	 */
	public void drawLabels(int x, int y, Graphics g) { /* draw a label if it's on screen */
        int mkpt;
        int size = labels.size();
        for (int i=0; i+1<size; i+=2) {
            String str=(String)labels.elementAt(i);
            String label=(String)labels.elementAt(i+1);
            try {
                double mk=Double.valueOf(str).doubleValue();
                // Values exactly at min or max are not drawn.
                if ( mk>min && mk<max ) {
        			mkpt=(int)Math.floor((mk-min)*scale+0.5);
        			switch ( dir ) {
            			case 0:
            				g.drawLine(mkpt,y-2,mkpt,y+2);
            				g.drawString(label,mkpt,y+f.getSize()+5);
            				break;
            			case 1:  
            				// Screen y grows downward, so vertical positions are measured up from
            				// y+length.
            				g.drawLine(x-2,y+length-mkpt,x+2,y+length-mkpt);
            				g.drawString(label,0,y+length-mkpt);
            		}					
        		}
            }
            catch (NumberFormatException e) {}
        }
	}
	
	public void drawBoundLabels(Graphics g) { /* draw the minimum and maximum value label */
		switch ( dir ) {
			case 0:
				g.drawString(doubleDisplay(min),5,orthlength/2);
				// Right-aligns roughly by allowing one font size per character.
				g.drawString(doubleDisplay(max),length-f.getSize()*doubleDisplay(max).length(),orthlength/2);
				break;
			case 1:
			    g.drawString(doubleDisplay(min),0,length-(f.getSize()*3)/2);
				g.drawString(doubleDisplay(max),0,f.getSize()+5);
		}							
	}
	
	public String getMinLabel() {
		return doubleDisplay(min);
	}

	public String getMaxLabel() {
		return doubleDisplay(max);
	}

	
	public void drawAxis(int x, int y, Graphics g) {/* draw the axis and its tick marks */
		int opos=getOrigin();
		// Tick spacing in pixels, at least one so that the tick loops end. Ticks run out from the
		// origin in both directions, so one always falls on zero when it is visible.
		int mks=Math.max(1,(int)Math.floor(marks*scale+0.5));
		int mkpt;
		switch ( dir ) {
			case 0:
				mkpt=opos;
				g.drawLine(x,y,x+length,y);
				while ( mkpt<=length ) {
					g.drawLine(mkpt,y-2,mkpt,y+2);
					mkpt+=mks;
				}			
				if ( opos>0 ) {
					mkpt=opos-mks;
					while ( mkpt>=0 ) {
						g.drawLine(mkpt,y-2,mkpt,y+2);
						mkpt-=mks;
					}
				}
				break;
			case 1:
				mkpt=opos;
				g.drawLine(x,y,x,y+length);
				while ( mkpt>0 ) {
					g.drawLine(x-2,mkpt,x+2,mkpt);
					mkpt-=mks;
				}			
				if ( opos<length ) {
					mkpt=opos+mks;
					while ( mkpt<length ) {
						g.drawLine(x-2,mkpt,x+2,mkpt);
						mkpt+=mks;
					}
				}
		}							
	}
	
}
