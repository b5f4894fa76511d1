/*
 * Base entity that carries one Advs value whose type is set by the type parameter A.
 */
package wxsh.cardmanager.beans;

public class AdvsEntity<A> extends BaseEntity {
    private  A Advs;



    public A getAdvs() {
        return Advs;
    }

    public void setAdvs(A t) {
        Advs= t;
    }


}
