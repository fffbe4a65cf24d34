/*
 * Bean holding a list of nearbyshop and a list of recommendedshop; unlike most beans here it does
 * not implement Serializable.
 */
package hl.model;

import java.util.List;

public class indexdata {
	private List<nearbyshop> nlist;
	private List<recommendedshop> rlist;

	public List<recommendedshop> getRlist() {
		return rlist;
	}

	public void setRlist(List<recommendedshop> rlist) {
		this.rlist = rlist;
	}

	public List<nearbyshop> getNlist() {
		return nlist;
	}

	public void setNlist(List<nearbyshop> nlist) {
		this.nlist = nlist;
	}
}
