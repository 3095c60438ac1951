/*
 * Runs three interactive set-theory proofs as a script: the union of the empty set is empty, a
 * membership form of subset reflexivity, and the union of the power set of ?s equals ?s.
 * Set-theory axioms are made into justified facts, and their outer quantifiers are stripped to
 * give schemas over schematic functions. Each ProofMode is driven by a fixed sequence of apply and
 * focus calls, so reordering them changes which goal a tactic meets. Each finished proof becomes a
 * Theorem whose sequent-calculus proof is rebuilt and printed, and the reflexivity lemma is reused
 * by the last proof.
 */
package me.velsalix.florian.masterproject.legacy.test.front

import me.velsalix.florian.masterproject.front.fol.FOL.{*, given}
import me.velsalix.florian.masterproject.front.proof.Proof.{*, given}
import me.velsalix.florian.masterproject.front.theory.SetTheory
import me.velsalix.florian.masterproject.front.theory.SetTheory.*
import me.velsalix.florian.masterproject.front.parser.FrontMacro.*
import utilities.Printer

@main def tests6(): Unit = {
  // The given environment is picked up implicitly by the justification, ProofMode and theorem
  // calls below, so every fact here lives in one set-theory environment.
  given ProofEnvironment = SetTheory.newSetTheoryEnvironment()

  // We prove for example that ⋃∅ = ∅.

  val (a, b, c) = (SchematicPredicateLabel("a", 0), SchematicPredicateLabel("b", 0), SchematicPredicateLabel("c", 0))
  val (s, t, u, v) = (SchematicFunctionLabel("s", 0), SchematicFunctionLabel("t", 0), SchematicFunctionLabel("u", 0), SchematicFunctionLabel("v", 0))
  val (x, y, z) = (VariableLabel("x"), VariableLabel("y"), VariableLabel("z"))

  // Imports some axioms from the set theory we'll need to prove our theorem:
  val axExt = display(SetTheory.asJustified(SetTheory.axiomExtensionality))
  val axEmpty = display(SetTheory.asJustified(SetTheory.axiomEmpty))
  val axUnion = display(SetTheory.asJustified(SetTheory.axiomUnion))
  val axPower = display(SetTheory.asJustified(SetTheory.axiomPower))
  val defSubset = display(SetTheory.asJustified(SetTheory.definitionSubset))

  // The axioms are turned into schemas by eliminating their universal quantifiers
  val thmExtSchema = display {
    // Two eliminations replace the two outer bound variables by the schematic functions s then t;
    // each .get aborts the run if the rule cannot apply.
    val t0 = elimRForallS(RuleParameters(AssignedFunction(Notations.t, s)))(axExt).get
    elimRForallS(RuleParameters(AssignedFunction(Notations.t, t)))(t0).get
  }
  // The empty-set axiom has only one outer quantifier, so a single elimination suffices.
  val thmEmptySchema = display(elimRForallS(RuleParameters(AssignedFunction(Notations.t, s)))(axEmpty).get)
  val thmUnionSchema = display {
    val t0 = elimRForallS(RuleParameters(AssignedFunction(Notations.t, s)))(axUnion).get
    elimRForallS(RuleParameters(AssignedFunction(Notations.t, t)))(t0).get
  }
  val thmPowerSchema = display {
    val t0 = elimRForallS(RuleParameters(AssignedFunction(Notations.t, s)))(axPower).get
    elimRForallS(RuleParameters(AssignedFunction(Notations.t, t)))(t0).get
  }
  val thmSubsetSchema = display {
    val t0 = elimRForallS(RuleParameters(AssignedFunction(Notations.t, s)))(defSubset).get
    elimRForallS(RuleParameters(AssignedFunction(Notations.t, t)))(t0).get
  }

  val p = ProofMode(() |- unionSet(emptySet) === emptySet)

  // Substitution with the identity connector trades the equality goal for the membership formula
  // a; focus(1) then turns to the side goal linking the two, which the extensionality schema
  // closes.
  p.apply(elimRSubstIff(RuleParameters(
    AssignedConnector(Notations.f, LambdaConnector(x => x)),
    AssignedPredicate(Notations.a, formula"∀z. z ∈ U(∅) ⇔ z ∈ ∅")
  )))
  p.focus(1)
  p.apply(justificationInst(thmExtSchema))
  p.apply(introRForallS(RuleParameters(AssignedFunction(Notations.t, s))))
  // Under the connector x ⇔ s ∈ ∅, membership in the union is replaced by the existential from the
  // union axiom, leaving a side goal for that equivalence.
  p.apply(RuleSubstituteRightIff(
    RuleParameters()
      .withConnector(Notations.f, x => x <=> in(s, emptySet))
      .withPredicate(Notations.a, formula"∃y. ?s ∈ y ∧ y ∈ ∅")
  ))
  p.focus(1)
  // The union schema with t set to ∅ is rewritten into exactly the current head goal, so this must
  // run right after focus, while that goal is at the head.
  p.apply(justification(display(thmUnionSchema(AssignedFunction(t, emptySet)).rewrite(p.state.goals.head))))
  p.apply(introRIff)
  p.apply(introRImp)
  p.apply(introLExists(RuleParameters(x -> y)))
  p.apply(introLAnd)
  // Discarding the first formula on each side leaves a hypothesis that, after elimRNot, matches
  // the empty-set schema.
  p.apply(weaken(Set(0), Set(0)))
  p.apply(elimRNot)
  p.apply(justificationInst(thmEmptySchema))
  // Converse direction: assuming s ∈ ∅ contradicts the empty-set axiom again.
  p.apply(introRImp)
  p.apply(weaken(right = Set(0)))
  p.apply(elimRNot)
  p.apply(justification(thmEmptySchema))

  val thmUnionEmpty: Theorem = p.asTheorem()

  println(Printer.prettySCProof(reconstructSCProofForTheorem(thmUnionEmpty)))

  // Proof that for all sets s, s ⊂ s.
  // We will need it in the proof of ⋃𝒫s = s.
  val lemmaSubsetRefl: Theorem = {
    // Stated with the free ?t rather than a bound z, so the third proof can use it directly.
    val p = ProofMode(sequent"⊢ ?s ⊆ ?s ⇔ (?t ∈ ?s ⇒ ?t ∈ ?s)")
    p.apply(elimRSubstIff(
      RuleParameters()
        .withConnector(Notations.f, x => formula"$x ⇔ (?t ∈ ?s ⇒ ?t ∈ ?s)")
        .withPredicate(Notations.a, formula"∀z. z ∈ ?s ⇒ z ∈ ?s")
    ))
    p.focus(1)
    p.apply(rewrite(sequent"⊢ ?s ⊆ ?s ⇔ ∀z. z ∈ ?s ⇒ z ∈ ?s"))
    p.apply(justificationInst(thmSubsetSchema))
    p.apply(introRIff)
    p.apply(introRImp)
    // The bound z is instantiated with ?t, turning the hypothesis into the implication on the
    // right.
    p.apply(introLForall(RuleParameters(AssignedFunction(Notations.t, t))))
    p.apply(introHypo)
    p.apply(introRImp)
    p.apply(weaken(Set(0)))
    // Generalising with v gives a forall on the right that solveProp can close propositionally.
    p.apply(introRForallS(RuleParameters(AssignedFunction(Notations.t, v))))
    p.apply(solveProp)

    p.asTheorem()
  }

  println(Printer.prettySCProof(reconstructSCProofForTheorem(lemmaSubsetRefl)))

  {
    // Now we prove that ⋃𝒫s = s
    val p = ProofMode(() |- unionSet(powerSet(s)) === s)

    // We first need to translate the statement using axiom extensionality,
    // to have an iff between statements about membership only.
    // To do so, we use some cut rules (backward reasoning), so we first
    // need to find the right formulas.
    p.apply(elimRSubstIff(
      RuleParameters()
        .withConnector(Notations.f, identity)
        .withPredicate(Notations.a, formula"∀z. z ∈ U(P(?s)) ⇔ z ∈ ?s")
    ))
    p.focus(1)

    // We can then instantiate the (translated) axiom with what we want to prove
    p.apply(justification(display(
      thmExtSchema(AssignedFunction(Notations.t, unionSet(powerSet(s))))(AssignedFunction(Notations.u, s))
        .rewrite(sequent"⊢ (∀z. z ∈ U(P(?s)) ⇔ z ∈ ?s) ⇔ U(P(?s)) = ?s")
    )))
    // Generalising over the schematic t turns the forall on the right into a statement about one
    // element.
    p.apply(introRForallS(RuleParameters(AssignedFunction(Notations.t, t))))
    p.apply(RuleSubstituteRightIff(
      RuleParameters()
        .withConnector(Notations.f, x => formula"?t ∈ U(P(?s)) ⇔ $x")
        .withPredicate(Notations.a, formula"∃y. ?t ∈ y ∧ y ∈ P(?s)")
    ))
    p.apply(justificationInst(thmUnionSchema))
    p.apply(introRIff)
    p.apply(introRImp)
    // The existential witness is introduced as the schematic function u.
    p.apply(introLExistsS(RuleParameters(AssignedFunction(Notations.t, u))))
    p.apply(introLAnd)

    // We prove that u ⊂ s
    p.apply(elimLSubstIff(
      RuleParameters()
        .withConnector(Notations.f, identity)
        .withPredicate(Notations.a, formula"?u ⊆ ?s")
        .withPredicate(Notations.b, formula"?u ∈ P(?s)")
    ))
    p.focus(1)
    p.apply(weaken(Set(0), Set(0)))
    p.apply(rewrite(sequent"⊢ ?u ∈ P(?s) ⇔ ?u ⊆ ?s"))
    p.apply(justificationInst(thmPowerSchema))
    // The subset ?u ⊆ ?s obtained from the power-set schema is unfolded into its forall form, so
    // that instantiating z with ?t yields ?t ∈ ?u ⇒ ?t ∈ ?s.
    p.apply(elimLSubstIff(
      RuleParameters()
        .withConnector(Notations.f, identity)
        .withPredicate(Notations.a, formula"∀z. z ∈ ?u ⇒ z ∈ ?s")
        .withPredicate(Notations.b, formula"?u ⊆ ?s")
    ))
    p.focus(1)
    p.apply(weaken(Set(0), Set(0)))
    p.apply(rewrite(sequent"⊢ ?u ⊆ ?s ⇔ ∀z. z ∈ ?u ⇒ z ∈ ?s"))
    p.apply(justificationInst(thmSubsetSchema))
    p.apply(introLForall(RuleParameters(AssignedFunction(Notations.t, t))))
    p.apply(solveProp)

    // The other direction
    p.apply(introRImp)
    // ?s itself is the witness for the existential; what is left is then reduced to ?s ∈ P(?s), to
    // ?s ⊆ ?s, and to the lemma's form.
    p.apply(introRExists(RuleParameters(AssignedFunction(Notations.t, s))))
    p.apply(solveProp)
    p.apply(elimRSubstIff(
      RuleParameters()
        .withConnector(Notations.f, identity)
        .withPredicate(Notations.a, formula"?s ⊆ ?s")
    ))
    p.focus(1)
    p.apply(weaken(Set(0)))
    p.apply(rewrite(sequent"⊢ ?s ∈ P(?s) ⇔ ?s ⊆ ?s"))
    p.apply(justificationInst(thmPowerSchema))
    p.apply(elimRSubstIff(
      RuleParameters()
        .withConnector(Notations.f, identity)
        .withPredicate(Notations.a, formula"?t ∈ ?s ⇒ ?t ∈ ?s")
    ))
    p.focus(1)
    p.apply(weaken(Set(0)))
    p.apply(rewrite(sequent"⊢ ?s ⊆ ?s ⇔ (?t ∈ ?s ⇒ ?t ∈ ?s)"))
    // lemmaSubsetRefl has exactly this sequent, so it justifies the goal directly.
    p.apply(justification(lemmaSubsetRefl))
    p.apply(solveProp)

    val thmUnionAny = p.asTheorem()

    // Reconstruction rebuilds the full sequent-calculus proof behind the theorem before printing.
    println(Printer.prettySCProof(reconstructSCProofForTheorem(thmUnionAny)))
  }
}
