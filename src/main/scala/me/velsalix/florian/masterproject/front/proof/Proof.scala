/*
 * Builds theorems backwards: a Tactic maps a goal sequent to the subgoals that prove it, or to
 * None when it does not apply. ProofMode keeps the open goals with a build function that, once all
 * of them are closed, assembles the Theorem tree, each node naming its tactic and the theorems it
 * cites. Rules locate their formula with first; unify matches up to holes and norm up to argument
 * order. reconstructSCProofForTheorem flattens a finished tree into numbered steps.
 */
package me.velsalix.florian.masterproject.front.proof

import me.velsalix.florian.masterproject.front.fol.FOL.*
import utilities.SCProofStep

object Proof {
  case class ProofEnvironment(axioms: Set[Formula])

  case class Theorem(sequent: Sequent, rule: String, premises: Seq[Theorem]) {
    def apply(a: AssignedFunction) = Theorem(sequent.replace(a.label, a.term), "instantiate", Seq(this))
    def rewrite(s: Sequent) = { require(Proof.rewrite(s).premises(sequent).isDefined, s"$sequent is not $s"); Theorem(s, "rewrite", Seq(this)) }
    override def toString = sequent.toString
  }

  def display[A](x: A) = { println(x); x }

  case class AssignedFunction(label: SchematicFunctionLabel, term: Term)
  case class AssignedPredicate(label: SchematicPredicateLabel, formula: Formula)
  case class LambdaConnector(f: Formula => Formula)
  case class AssignedConnector(label: SchematicConnectorLabel, lambda: LambdaConnector)
  case class RuleParameters(assigned: (AssignedFunction | AssignedPredicate | AssignedConnector | (VariableLabel, VariableLabel))*) {
    def withConnector(l: SchematicConnectorLabel, f: Formula => Formula) = RuleParameters(assigned :+ AssignedConnector(l, LambdaConnector(f))*)
    def withPredicate(l: SchematicPredicateLabel, φ: Formula) = RuleParameters(assigned :+ AssignedPredicate(l, φ)*)
    private def find[A](p: PartialFunction[Any, A]) = assigned.collectFirst(p).get
    def term = find { case AssignedFunction(Notations.t, τ) => τ }
    def variable = find { case (_, y: VariableLabel) => Term(y, Nil) }
    def connector = find { case AssignedConnector(Notations.f, LambdaConnector(f)) => f }
    def predicate(l: SchematicPredicateLabel) = find { case AssignedPredicate(`l`, φ) => φ }
  }
  object Notations {
    val (t, u) = (SchematicFunctionLabel("t", 0), SchematicFunctionLabel("u", 0))
    val (a, b) = (SchematicPredicateLabel("a", 0), SchematicPredicateLabel("b", 0))
    val f = SchematicConnectorLabel("f", 1)
  }

  case class Tactic(name: String, premises: Sequent => Option[Seq[Sequent]], uses: Seq[Theorem] = Nil)
  // build: the first goal's theorem from the goals' theorems.
  case class State(goals: List[Sequent], build: List[Theorem] => Theorem)

  class ProofMode(goal: Sequent) {
    var state = State(List(goal), _.head)
    def apply(t: Tactic) = {
      val State(g :: rest, build) = state: @unchecked
      val ps = t.premises(g).getOrElse(sys.error(s"${t.name} does not apply to $g"))
      // Goals [g1, g2] with premises [p1, p2] become [p1, p2, g2]; given [T1, T2, T3], the new
      // build wraps T1 and T2 into g1's Theorem and hands it, with T3, to the old build.
      state = State(ps ++: rest, ths => build(Theorem(g, t.name, t.uses ++ ths.take(ps.size)) :: ths.drop(ps.size)))
    }
    def focus(i: Int) = {
      val State(gs, build) = state
      // focus(2) turns [a, b, c] into [c, a, b]; build puts the first theorem back at index 2, so
      // the old build still sees [Ta, Tb, Tc].
      state = State(gs(i) :: gs.patch(i, Nil, 1), ths => build(ths.tail.patch(i, ths.take(1), 0)))
    }
    def asTheorem() = { require(state.goals.isEmpty, state.goals); state.build(Nil) }
  }

  // Each premise: what replaces the formula, and what joins the other side.
  private type Shape = PartialFunction[Formula, Seq[(Seq[Formula], Seq[Formula])]]
  private def first(right: Boolean, g: Sequent)(shape: Shape) = {
    val side = if right then g.right else g.left
    val i = side.indexWhere(shape.isDefinedAt)
    // Example: introRImp on c ⊢ a ⇒ b replaces a ⇒ b with b and adds a to the left, giving c, a ⊢
    // b.
    Option.when(i >= 0)(shape(side(i)).map((here, there) =>
      if right then Sequent(g.left ++ there, side.patch(i, here, 1)) else Sequent(side.patch(i, here, 1), g.right ++ there)))
  }
  // Binds each `hole` in `p` to what stands there in `t`.
  private def unify(p: Any, t: Any, hole: Any => Boolean, m: Map[Any, Any] = Map()): Option[Map[Any, Any]] = (p, t) match {
    // A hole met twice must bind the same value both times.
    case _ if hole(p) => Option.when(m.getOrElse(p, t) == t)(m + (p -> t))
    case (p: Iterable[?], t: Iterable[?]) if p.size == t.size => p.zip(t).foldLeft(Option(m))((o, pt) => o.flatMap(unify(pt._1, pt._2, hole, _)))
    case (p: Product, t: Product) if p.productPrefix == t.productPrefix => unify(p.productIterator.toList, t.productIterator.toList, hole, m)
    case _ => Option.when(p == t)(m)
  }
  // sortBy is stable: ⇒ keeps its order.
  private def norm(φ: Formula): Formula = φ match {
    // Sorting by printed form makes argument order irrelevant, so a ∧ b and b ∧ a normalize alike,
    // as do x = y and y = x.
    case ConnectorFormula(c, fs) => ConnectorFormula(c, fs.map(norm).sortBy(ψ => if c == Implies then "" else ψ.toString))
    case PredicateFormula(Equal, ts) => PredicateFormula(Equal, ts.sortBy(_.toString))
    case BinderFormula(q, x, ψ) => BinderFormula(q, x, norm(ψ))
    case _ => φ
  }

  val introHypo = Tactic("introHypo", g => Option.when(g.left.exists(g.right.contains))(Nil))
  val introLAnd = Tactic("introLAnd", first(false, _) { case And(a, b) => Seq((Seq(a, b), Nil)) })
  val introRImp = Tactic("introRImp", first(true, _) { case Implies(a, b) => Seq((Seq(b), Seq(a))) })
  val introRIff = Tactic("introRIff", first(true, _) { case Iff(a, b) => Seq((Seq(Implies(a, b)), Nil), (Seq(Implies(b, a)), Nil)) })
  /**
   * The shape matches any formula, so this moves the first hypothesis across as its negation and
   * fails only when the left side is empty.
   */
  val elimRNot = Tactic("elimRNot", first(false, _) { case φ => Seq((Nil, Seq(Neg(φ)))) })

  // If `fresh`, τ must not occur free in the goal.
  private def inst(name: String, q: ConstantLabel, right: Boolean, τ: Term, fresh: Boolean = false) = Tactic(name, g => first(right, g) {
    // The test replaces every term labelled like τ in the goal and compares the result with the
    // goal: any change means τ appears there.
    case BinderFormula(`q`, x, φ) if !fresh || g.replace(τ.label, Term(VariableLabel(""), Nil)) == g => Seq((Seq(φ.replace(x, τ)), Nil))
  })
  def introLForall(ps: RuleParameters) = inst("introLForall", Forall, false, ps.term)
  def introRExists(ps: RuleParameters) = inst("introRExists", Exists, true, ps.term)
  def introRForallS(ps: RuleParameters) = inst("introRForallS", Forall, true, ps.term, true)
  def introLExistsS(ps: RuleParameters) = inst("introLExistsS", Exists, false, ps.term, true)
  def introLExists(ps: RuleParameters) = inst("introLExists", Exists, false, ps.variable, true)
  def elimRForallS(ps: RuleParameters)(thm: Theorem) =
    // Runs the rule forwards: the ∀ on the theorem's right side is instantiated, and the result is
    // None when there is no such ∀.
    inst("", Forall, true, ps.term).premises(thm.sequent).map(s => Theorem(s.head, "elimRForallS", Seq(thm)))

  /**
   * Only in-range indices are accepted; left = Set(1) on a, b ⊢ c leaves the single premise a ⊢ c.
   */
  def weaken(left: Set[Int] = Set(), right: Set[Int] = Set()) = Tactic("weaken", g =>
    Option.when(left.forall(g.left.indices.contains) && right.forall(g.right.indices.contains))(
      Seq(Sequent(g.left.indices.filterNot(left).map(g.left), g.right.indices.filterNot(right).map(g.right)))))

  private def substIff(right: Boolean, ps: RuleParameters, b: Formula)(g: Sequent) = {
    val (f, a) = (ps.connector, ps.predicate(Notations.a))
    // From Γ ⊢ f(b), Δ this gives Γ ⊢ f(a), Δ and Γ ⊢ Δ, a ⇔ b; the second premise drops f(b) and
    // adds the equivalence on the right.
    first(right, g) { case φ if φ == f(b) => Seq((Seq(f(a)), Nil), (Nil, Nil)) }.map(gs => Seq(gs(0), gs(1).copy(right = gs(1).right :+ Iff(a, b))))
  }
  private val hole = PredicateFormula(ConstantLabel(""), Nil)
  /**
   * b is found rather than given: f is applied to a placeholder atom, and the first right formula
   * matching that pattern supplies what stands at the placeholder.
   */
  def elimRSubstIff(ps: RuleParameters) = Tactic("elimRSubstIff", g => g.right
    .flatMap(φ => unify(ps.connector(hole), φ, _ == hole).flatMap(_.get(hole)))
    .headOption.flatMap(b => substIff(true, ps, b.asInstanceOf[Formula])(g)))
  val RuleSubstituteRightIff = elimRSubstIff
  def elimLSubstIff(ps: RuleParameters) = Tactic("elimLSubstIff", substIff(false, ps, ps.predicate(Notations.b)))

  // Branches left with atoms only are the new goals.
  private def prop(g: Sequent): Seq[Sequent] = {
    def shape(right: Boolean): Shape = {
      case Implies(a, b) => Seq((Seq(Neg(And(a, Neg(b)))), Nil))
      case Iff(a, b) => Seq((Seq(And(Implies(a, b), Implies(b, a))), Nil))
      case Neg(a) => Seq((Nil, Seq(a)))
      case And(a, b) => if right then Seq((Seq(a), Nil), (Seq(b), Nil)) else Seq((Seq(a, b), Nil))
    }
    // Example: ⊢ a ⇒ a becomes ⊢ ¬(a ∧ ¬a), then a ∧ ¬a ⊢, then a, ¬a ⊢, then a ⊢ a, which closes
    // by hypothesis; left formulas are tried before right ones.
    if introHypo.premises(g).isDefined then Nil
    else first(false, g)(shape(false)).orElse(first(true, g)(shape(true))).fold(Seq(g))(_.flatMap(prop))
  }
  val solveProp = Tactic("solveProp", g => Some(prop(g)))
  def rewrite(s: Sequent) = Tactic("rewrite", g => Option.when(g.map(norm) == s.map(norm))(Seq(s)))
  def justification(thm: Theorem) = Tactic("justification", g => Option.when(g == thm.sequent)(Nil), Seq(thm))
  /**
   * Any term with a schematic function label in the theorem is a hole, and its arguments are never
   * compared.
   */
  def justificationInst(thm: Theorem) = Tactic("justificationInst", g =>
    unify(thm.sequent, g, { case Term(_: SchematicFunctionLabel, _) => true; case _ => false }).map(_ => Nil), Seq(thm))

  def reconstructSCProofForTheorem(thm: Theorem) = {
    var done = Vector[Theorem]()
    // Post-order: premises are added first, so every index refers to an earlier step, and
    // structurally equal theorems are added only once.
    def add(t: Theorem): Unit = if !done.contains(t) then { t.premises.foreach(add); done :+= t }
    add(thm)
    done.map(t => SCProofStep(t.rule, t.premises.map(done.indexOf), t.sequent))
  }
}
