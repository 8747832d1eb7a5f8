/**
 * Queue of peak indices held in static fields. Only one list exists at a time, and constructing a
 * new PeakList discards the previous one.
 */
class PeakList
{
    
    private int current_peak;
    
    private PeakList previous_node;
    private PeakList next_node;
    
    private static PeakList front_of_queue;
    private static PeakList end_of_queue;
    
    private static int size_of_queue;
    
    /**
     * Creates the empty front node. This must run before insert_new_peak, which would otherwise
     * find a null front.
     */
    PeakList()
    {
        current_peak = -1;
        previous_node = null;
        next_node = null;
        front_of_queue = this;
        end_of_queue = this;
        size_of_queue = 0;
    }
    
    PeakList(int current_peak, PeakList next_node)
    {
        this.current_peak = current_peak;
        previous_node = null;
        this.next_node = next_node;
        this.next_node.previous_node = this;
        size_of_queue++;
    }
    
    public static void insert_new_peak(int current_peak)
    {
        // -1 marks the front as unfilled, so a peak of -1 stored there is overwritten by the next
        // insert. While only the front is filled, end_of_queue still equals front_of_queue, so
        // both later branches link the new node after the current last one.
        if (front_of_queue.current_peak == -1)
        {// The front_of_queue pointer is used to refer to the first (blank) node created in
            //  the constructor. If contents of this node are empty (represented by -1),
            //  then this node's value becomes the passed in element. Otherwise a new
            //  node is appended at the end of the queue.
            front_of_queue.current_peak = current_peak;
            size_of_queue++;
        }
        else if (front_of_queue.previous_node != null)
            end_of_queue = new PeakList(current_peak, end_of_queue);
        else
            end_of_queue = new PeakList(current_peak, front_of_queue);
    }
    
    public int get_number_of_peaks()
    {
        return size_of_queue;
    }
    
    /**
     * The previous_node links from the front point toward newer nodes, so indices come back in
     * insertion order. Inserting 5, 9 and 12 gives [5, 9, 12].
     */
    public int[] get_peak_indices()
    {
        int[] peak_indices = new int[size_of_queue];
        
        PeakList current_pointer = front_of_queue;
        
        for (int i = 0; i < size_of_queue; i++)
        {
            peak_indices[i] = current_pointer.current_peak;
            current_pointer = current_pointer.previous_node;
        }
        
        return peak_indices;
    }
    
}
