package be.ralbelio.rma.leach.solver.solvers;

/**
 * A value with the index of the variable it belongs to; sorts ascending by value.
 */
class Value implements Comparable<Value>
{
	private final int index;
	private double value;

	public Value(int index, double value)
	{
		this.index = index;
		this.value = value;
	}

	public int getIndex()
	{
		return index;
	}

	public double getValue()
	{
		return value;
	}

	public void setValue(double value)
	{
		this.value = value;
	}

	@Override
	public int compareTo(Value other)
	{
		return Double.compare(value, other.value);
	}
}
