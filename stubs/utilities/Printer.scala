// Stand-in for the outside printer of sequent calculus proofs, which no registry serves.
package utilities

case class SCProofStep[S](rule: String, premises: Seq[Int], conclusion: S)

object Printer {
  def prettySCProof(steps: Seq[SCProofStep[?]]) =
    steps.zipWithIndex.map((s, i) => s"$i: ${s.rule}${s.premises.mkString("(", ", ", ")")} ${s.conclusion}").mkString("\n")
}
