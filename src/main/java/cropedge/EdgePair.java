package cropedge;

/** The two edges a crop handle moves: first follows the touch, second follows the aspect ratio. */
public class EdgePair {
    public Edge first;
    public Edge second;

    public EdgePair(Edge first, Edge second) {
        this.first = first;
        this.second = second;
    }
}
