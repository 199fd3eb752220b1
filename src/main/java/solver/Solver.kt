package solver

/** One row of the sudoku grid: its nine values. */
class SolverRow(@JvmField val values: IntArray)

class SolverState(@JvmField val rows: Array<SolverRow>)
