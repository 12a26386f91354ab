package app.collection;

/**
 * The binary search that ArraySet and SimpleArrayMap run over their sorted hash arrays.
 */
public final class ContainerHelpers
{
	/**
	 * Index of value among the first size entries of array, or, when it is absent, the bitwise
	 * complement of the index where it would be inserted.
	 */
	public static int binarySearch(int size, int value, int[] array)
	{
		int low = 0;
		int high = size - 1;
		
		while (low <= high)
		{
			int middle = (low + high) >>> 1;
			int middleValue = array[middle];
			
			if (middleValue < value)
				low = middle + 1;
			else if (middleValue > value)
				high = middle - 1;
			else
				return middle;
		}
		
		return ~low;
	}
	
	private ContainerHelpers()
	{
	}
}
