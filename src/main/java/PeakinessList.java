/**
 * Collects (valley index, peakiness) pairs in insertion order, in a doubly linked list whose
 * front, end and size are static and shared by every instance. The no-argument constructor must
 * run first: it resets the shared queue to one blank node, and insert_new_node fills that node
 * before adding others. Each new node becomes the end, and its next_node points at the old end.
 * get_peakiness_objects walks from the front along previous_node, so inserting (3, 0.5) then (7,
 * 1.2) returns [(3, 0.5), (7, 1.2)].
 */
class PeakinessList
{
    private PeakinessObject node_contents;
    
    private PeakinessList previous_node;
    private PeakinessList next_node;
    
    private static PeakinessList front_of_queue;
    private static PeakinessList end_of_queue;
    
    private static int size_of_queue;
    
    PeakinessList()
    {
        node_contents = null;
        previous_node = null;
        next_node = null;
        front_of_queue = this;
        end_of_queue = this;
        size_of_queue = 0;
    }
    
    PeakinessList(int valley_indice, double peakiness, PeakinessList next_node)
    {
        node_contents = new PeakinessObject(valley_indice, peakiness);
        previous_node = null;
        this.next_node = next_node;
        this.next_node.previous_node = this;
        size_of_queue++;
    }
    
    public static void insert_new_node(int valley_indice, double peakiness)
    {
        if (front_of_queue.node_contents == null)
        {
            front_of_queue.node_contents = new PeakinessObject(valley_indice, peakiness);
            size_of_queue++;
        }
        else if (front_of_queue.previous_node != null)
            end_of_queue = new PeakinessList(valley_indice, peakiness, end_of_queue);
        else
            end_of_queue = new PeakinessList(valley_indice, peakiness, front_of_queue);
    }
    
    public int get_number_of_nodes()
    {
        return size_of_queue;
    }
    
    public PeakinessObject[] get_peakiness_objects()
    {
        PeakinessObject[] peakiness_objects = new PeakinessObject[size_of_queue];
        
        PeakinessList current_pointer = front_of_queue;
        
        for (int i = 0; i < size_of_queue; i++)
        {
            peakiness_objects[i] = current_pointer.node_contents;
            current_pointer = current_pointer.previous_node;
        }
        
        return peakiness_objects;
    }
}
