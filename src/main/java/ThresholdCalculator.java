/**
 * Picks a binary threshold from a brightness histogram; hist must hold at least 256 bins.
 */
class ThresholdCalculator
{
	private int [] hist;

	//constructor passes in the histogram to be analyzed
	public ThresholdCalculator(int [] hist)
	{
		this.hist = hist;
	}


	//this where all the work is done to find the peak and lows in a given histogram
	//returns the valley between two peaks with the greatest peakiness as the threshold
	public int getThreshold()
	{
		// Each pair of peaks gives the lowest bin between them as a candidate. Peakiness is the
		// lower peak over the valley height, e.g. peaks of 900 and 600 over a valley of 30 give
		// 20.
		int[] peak_indices = findAllPeaks();
		PeakinessList peakiness_list = new PeakinessList();
		int max_count = 0;
		int total_count = 0;

		//finds the highest count and the total count of the histogram
		for(int index=0; index<256; index++)
		{
			if(hist[index] > max_count)
			{
				max_count = hist[index];
			}
		}
		for(int index=0; index<256; index++)
		{
			total_count += hist[index];
		}
		for (int peak1 =0; peak1 <peak_indices.length; peak1++) {
			for (int peak2 =peak1 +1; peak2 <peak_indices.length; peak2++) {
				// The first pass skips peaks at or below 0.1% of all pixels (integer division) and
				// valleys at or above a third of the tallest bin.
				if(hist[peak_indices[peak1]] > total_count/1000 && hist[peak_indices[peak2]] > total_count/1000)
				{
					int minimum = findValley(peak_indices[peak1], peak_indices[peak2]);
					//makes sure there's a valley between each one
					if(hist[minimum] < max_count/3)
					{
						// A zero valley counts as 1 so the division stays finite and deep empty
						// gaps score highest.
						int valley_height;//height of the valley, 0 is counted as 1
						if(hist[minimum] == 0)
						{
							valley_height = 1;
						}
						else
						{
							valley_height = hist[minimum];
						}
						double peakiness = (Math.min(hist[peak_indices[peak2]], hist[peak_indices[peak1]]))/ (double)valley_height;
						peakiness_list.insert_new_node(minimum, peakiness);
					}
				}
			}
		}

		//if there are no nodes for peakiness, I reattempt again with less restrictive settings
		if(peakiness_list.get_number_of_nodes() == 0)
		{
			// Fallback with no height limits, so every peak pair yields a candidate.
			peakiness_list = new PeakinessList();
			for (int peak1 =0; peak1 <peak_indices.length; peak1++) {
				for (int peak2 =peak1 +1; peak2 <peak_indices.length; peak2++) {
					int minimum = findValley(peak_indices[peak1], peak_indices[peak2]);
					//converts 0s into 1s
					int valley_height;//height of the valley, 0 is counted as 1
						if(hist[minimum] == 0)
						{
							valley_height = 1;
						}
						else
						{
							valley_height = hist[minimum];
						}
					double peakiness = (Math.min(hist[peak_indices[peak2]], hist[peak_indices[peak1]]))/ (double)valley_height;
					peakiness_list.insert_new_node(minimum, peakiness);
				}
			}
		}


		PeakinessObject[] peakiness_objects = peakiness_list.get_peakiness_objects();
		if (peakiness_objects.length == 0) {//test whether it is empty
			// Fewer than two peaks leave no pairs, so the same 140 used as the manual default is
			// returned.
			return 140;
		}
		PeakinessObject best_candidate = peakiness_objects[0];
		for (int index =1; index <peakiness_list.get_number_of_nodes(); index++) {
			// Strict comparison keeps the earlier candidate on ties.
			if (peakiness_objects[index].peakiness > best_candidate.peakiness) {
				best_candidate = peakiness_objects[index];
			}
		}
		return best_candidate.valley_indice;

	}


	//finds all the peaks, using a roving ceiling to keep them equal or decreasing in height
	public int[] findAllPeaks()
	{
		PeakList peak_list = new PeakList();

	    // Peaks are gathered tallest first, each search capped strictly below the last peak's
	    // height. Later peaks equal in height to an earlier one are never found.
	    int peak = findPeak(Integer.MAX_VALUE);
	    //-1 means there are no other peaks below threshold
	    while(peak != -1)
	    {
			//inserts peak into number list
			peak_list.insert_new_peak(peak);
			//finds next lower peak
			peak = findPeak(hist[peak]);
	    }

	    //begins to eliminate unacceptable boundaries
	    int number_of_peaks = peak_list.get_number_of_peaks();
		int cutoff_counter = number_of_peaks;
		int[] peak_indices = peak_list.get_peak_indices();
		int[] true_peaks;

		for(int counter=0; counter<number_of_peaks; counter++)
		{
			boolean is_a_fake_peak = false;
			//compares lower points with higher points and discards them if they lie too close
			for(int counter2=0; counter2<counter; counter2++)
			{
				// A peak within 6 bins of an earlier, taller one that was kept is dropped. Dropped
				// peaks, marked -1, do not suppress others.
				if(Math.abs(peak_indices[counter] - peak_indices[counter2]) < 7 && peak_indices[counter2] != -1)
				{
					is_a_fake_peak = true;
				}
			}
			if(is_a_fake_peak == true)
			{
				peak_indices[counter] = -1;
				cutoff_counter--;
			}
		}

		true_peaks = new int[cutoff_counter];
		int true_counter = 0;
		for(int counter=0; counter<number_of_peaks; counter++)
		{
			if(peak_indices[counter] != -1)
			{
				//collects all peaks that were not discarded
				true_peaks[true_counter] = peak_indices[counter];
				true_counter++;
			}
		}

		return true_peaks;
	}


	//finds highest peak below ceiling and returns -1 if no peaks found below ceiling
	private int findPeak(int ceiling)
	{
	    // Bin 0 qualifies only if it falls toward bin 1. Interior bins must be strictly higher
	    // than both neighbours, so flat-topped peaks are not found.
	    int highest_peak = 0;
	    int highest_peak_indice = -1;
	    //finds a high point, to start with, beginning from the left of the histogram
	    if(hist[0] < ceiling && hist[1] < hist[0])
	    {
			highest_peak = hist[0];
			highest_peak_indice = 0;
	    }
		for(int counter=1; counter<256; counter++)
		{
			if(counter == 255 && hist[counter] > highest_peak && hist[counter] < ceiling)
			{
				highest_peak = hist[counter];
				highest_peak_indice = counter;
			}
			else if(hist[counter] > highest_peak && hist[counter] < ceiling && hist[counter-1] < hist[counter] && hist[counter+1] < hist[counter])
			{
				highest_peak = hist[counter];
				highest_peak_indice = counter;
			}
		}
		return highest_peak_indice;
	}


	private int findValley(int start_indice, int end_indice)
	{
		// Argument order does not matter. On equal lows the leftmost bin wins.
		if(start_indice > end_indice)
		{
			int temp = start_indice;
			start_indice = end_indice;
			end_indice = temp;
		}
		int lowest_point_value = hist[start_indice];
		int lowest_point_indice = start_indice;

		for(int counter=start_indice; counter<=end_indice; counter++)
		{
			if(hist[counter] < lowest_point_value)
			{
				lowest_point_value = hist[counter];
				lowest_point_indice = counter;
			}
		}

		return lowest_point_indice;
	}
}
