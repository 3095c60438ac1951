/*
 * Writes the set-theory axioms and the subset definition in parser notation, with builders that
 * give the same terms and atoms the parser yields for ∅, U(...), P(...) and ∈. An environment
 * holds these five formulas.
 */
package me.velsalix.florian.masterproject.front.theory

import me.velsalix.florian.masterproject.front.fol.FOL.*
import me.velsalix.florian.masterproject.front.parser.FrontMacro.*
import me.velsalix.florian.masterproject.front.proof.Proof.*

object SetTheory {
  val axiomExtensionality = formula"∀x. ∀y. (∀z. z ∈ x ⇔ z ∈ y) ⇔ x = y"
  val axiomEmpty = formula"∀x. ¬(x ∈ ∅)"
  val axiomUnion = formula"∀x. ∀z. x ∈ U(z) ⇔ ∃y. x ∈ y ∧ y ∈ z"
  val axiomPower = formula"∀x. ∀y. x ∈ P(y) ⇔ x ⊆ y"
  val definitionSubset = formula"∀x. ∀y. x ⊆ y ⇔ ∀z. z ∈ x ⇒ z ∈ y"
  val emptySet = Term(ConstantLabel("∅"), Nil)
  def unionSet(t: Term) = Term(ConstantLabel("U"), Seq(t))
  def powerSet(t: Term) = Term(ConstantLabel("P"), Seq(t))
  def in(t: Term, u: Term) = PredicateFormula(ConstantLabel("∈"), Seq(t, u))

  def newSetTheoryEnvironment() = ProofEnvironment(Set(axiomExtensionality, axiomEmpty, axiomUnion, axiomPower, definitionSubset))
  def asJustified(axiom: Formula)(using env: ProofEnvironment) = {
    // Membership is structural equality, so only a formula built exactly like one of the five
    // passes.
    require(env.axioms(axiom), s"$axiom is no axiom")
    Theorem(() |- axiom, "axiom", Nil)
  }
}
