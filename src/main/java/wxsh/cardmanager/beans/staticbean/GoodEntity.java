/*
 * Adds to PageEntity a goods list payload of caller-chosen type G.
 */
package wxsh.cardmanager.beans.staticbean;

public class GoodEntity<G> extends PageEntity{
	private G GoodsList;

	public G getGoodsList() {
		return GoodsList;
	}

	public void setGoodsList(G goodsList) {
		GoodsList = goodsList;
	}
	
}
